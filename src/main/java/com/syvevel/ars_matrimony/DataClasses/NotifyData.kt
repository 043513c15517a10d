/*
 * Mutable notification record; only Nstatus is non-null, and it defaults to "Unreaded".
 */
package com.syvevel.ars_matrimony.DataClasses

class NotifyData {
    var Ndate:String?=null
    var Ntitle:String?=null
    var Nmsg:String?=null
    var Nid:String?=null
    var Nstatus:String="Unreaded"
}
