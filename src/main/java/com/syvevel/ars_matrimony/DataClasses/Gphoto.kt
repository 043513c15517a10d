/*
 * Mutable holder of four nullable String fields, each starting as null.
 */
package com.syvevel.ars_matrimony.DataClasses

class Gphoto {

    var Cid:String?=null
    var encode:String?=null
    var uri:String?=null
    var path:String?=null
}
