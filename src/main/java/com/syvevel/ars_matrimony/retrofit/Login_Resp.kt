/*
 * Gson fills these nullable fields from login, register and forgot-password replies.
 */
package com.syvevel.ars_matrimony.retrofit

class Login_Resp {
    var status: String? = null
    var response: String? = null
    var id: String? = null
    var balance: String? = null
    var gender: String? = null
}
