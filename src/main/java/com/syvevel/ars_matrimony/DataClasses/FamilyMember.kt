/*
 * Mutable family-member record whose six String fields are nullable and start null.
 */
package com.syvevel.ars_matrimony.DataClasses

class FamilyMember {
    var Fid:String?=null
    var Name:String?=null
    var Relation:String?=null
    var Age:String?=null
    var Income:String?=null
    var Occuption:String?=null
}
