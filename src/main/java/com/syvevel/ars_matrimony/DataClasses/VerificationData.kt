/*
 * Mutable record that gathers many verification-form values as nullable fields, all null until
 * assigned. Most fields are Strings, three hold SpinnerPojo objects, and Family holds a list of
 * FamilyMember records.
 */
package com.syvevel.ars_matrimony.DataClasses

import java.util.ArrayList

class VerificationData {

    var select:String?=null
    var mrmtype:String?=null
    var mvoterid:String?=null
    var maadhaar:String?=null
    var mhouse:String?=null
    var maddress:String?=null
    var mrelign:String?=null
    /**
     * Holds a SpinnerPojo object rather than a String, unlike most of the neighbouring fields.
     */
    var mcomunity:SpinnerPojo?=null
    var mrmrs:String?=null
    var minit:String?=null
    /**
     * gcode and acode are also typed SpinnerPojo, so they hold objects rather than text.
     */
    var gcode:SpinnerPojo?=null
    var acode:SpinnerPojo?=null
    var cosurname:String?=null
    var cogender:String?=null
    var mgender:String?=null
    var msurname:String?=null
    var mlnamnt:String?=null
    var mlifsc:String?=null
    var mlbknm:String?=null
    var mcaddress:String?=null
    var permpin:String?=null
    var mlbkac:String?=null
    var loancat:String?=null
    var mdob:String?=null
    var mbirthplc:String?=null
    var mrationcard:String?=null
    var mmob:String?=null
    var mmarital:String?=null
    var mname:String?=null
    var nbusi:String?=null
    var nyerofbusi:String?=null
    var expamnt:String?=null
    var nname:String?=null
    var ndob:String?=null
    var naadhaar:String?=null
    var nrelation:String?=null
    var nvoterid:String?=null
    var loanpurpose:String?=null
    var mlbkbr:String?=null
    var nmob:String?=null
    var comrmrs:String?=null
    var commst:String?=null
    var commpin:String?=null
    var permst:String?=null
    var coinit:String?=null
    var income:String?=null
    /**
     * Nullable list, so a null value means it was never assigned, which is different from an empty
     * list of FamilyMember entries.
     */
    var Family:ArrayList<FamilyMember>?=null
}
