/*
 * Mutable record of centre details; every field is a nullable String that stays null until
 * assigned.
 */
package com.syvevel.ars_matrimony.DataClasses

class CentresData() {
    var CName:String?=null
    var CLocation:String?=null
    var CMembers:String?=null
    var CTotal:String?=null
    var CStatus:String?=null
    var Cid:String?=null
    var cprofile:String?=null
    var time1:String?=null
    var time2:String?=null
}
