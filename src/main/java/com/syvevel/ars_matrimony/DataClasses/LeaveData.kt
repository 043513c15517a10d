/*
 * Mutable record of leave details; all five fields are nullable Strings that start null.
 */
package com.syvevel.ars_matrimony.DataClasses

class LeaveData {
   var Lid:String?=null
   var Ldate:String?=null
   var Lday:String?=null
   var Lreason:String?=null
   var Lstatus:String?=null
}
