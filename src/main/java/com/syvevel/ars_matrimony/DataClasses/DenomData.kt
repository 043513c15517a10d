/*
 * Mutable holder of five nullable String fields, each null until set.
 */
package com.syvevel.ars_matrimony.DataClasses

class DenomData {
    var Did:String?=null
    var Cid:String?=null
    var Dnof:String?=null
    var Drs:String?=null
    var Dtot:String?=null
}
