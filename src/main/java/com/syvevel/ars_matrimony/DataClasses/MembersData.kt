/*
 * Mutable member record; the first six fields are nullable and start null.
 */
package com.syvevel.ars_matrimony.DataClasses

class MembersData {
    var Cid:String?=null
    var Mid:String?=null
    var MName:String?=null
    var MImg:String?=null
    var MMobile:String?=null
    var MAmount:String?=null
    /**
     * Non-null with the default "Pending"; the fields after it default to empty strings instead of
     * null.
     */
    var MStatus:String="Pending"
    var Paid:String=""
    var Attentence:String=""
    var Particalimg:String=""
    var Particalpath:String=""
}
