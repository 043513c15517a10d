/*
 * Gson target for getMsearch2: a status and a list of ids.
 */
package com.syvevel.ars_matrimony.retrofit

class Resp_otp {
    var status: String? = null
    var response: List<Item>? = null

    class Item {
        var id: String? = null
    }
}
