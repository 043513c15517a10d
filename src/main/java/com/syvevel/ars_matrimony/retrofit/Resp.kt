/*
 * Gson maps a getMem reply onto these nullable fields by matching JSON names, so any field missing
 * from a reply stays null.
 */
package com.syvevel.ars_matrimony.retrofit

/**
 * The answer of every getMem call; each page reads its own fields of the items.
 */
class Resp {
    var status: String? = null
    var version: String? = null
    var response: List<Item>? = null

    class Item {
        var site_logo: String? = null
        var main_logo: String? = null
        var whatsapp: String? = null
        var call_us: String? = null
        var mail: String? = null
        var total_brides: String? = null
        var total_grooms: String? = null
        var total_caste: String? = null
        var caste_id: String? = null
        var name: String? = null
        var innam_1: String? = null
        var innam_2: String? = null
        var innam_3: String? = null
        /**
         * Nested lists of profile cards, each mapped to a Profile.
         */
        var grooms: List<Profile>? = null
        var brides: List<Profile>? = null
        var account: List<Account>? = null
    }

    /**
     * A profile card holds only a photo URL, a profile id and a name.
     */
    class Profile {
        var image: String? = null
        var profile_id: String? = null
        var name: String? = null
    }

    /**
     * One bank account's details, all kept as strings, including account and code numbers.
     */
    class Account {
        var bank_logo: String? = null
        var bank_name: String? = null
        var ac_num: String? = null
        var ac_name: String? = null
        var branch: String? = null
        var ifsc: String? = null
        var micr: String? = null
        var ac_type: String? = null
    }
}
