// Stand-in for the app's own server (its PHP endpoints), which is not here: a small HTTP server on
// the JDK's com.sun.net.httpserver that answers each call the app makes from the data file
// stubs/server/data.json, doing the counting, checking, filtering and paging itself. The tests and
// the start run it in-process on a free port of this machine and point the app's "server_url"
// setting at it.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.Period

class StandInServer(private val dataFile: File = File("stubs/server/data.json")) {

    class Caste {
        var caste_id = ""
        var name = ""
    }

    class Religion {
        var site_logo = ""
        var main_logo = ""
        var whatsapp = ""
        var call_us = ""
        var mail = ""
        var castes = ArrayList<Caste>()
        var innam = ArrayList<String>()
    }

    class Member {
        var id = ""
        var profile_id = ""
        var religion = ""
        var gender = ""
        var name = ""
        var birthday = ""
        var caste_id = ""
        var education = ""
        var marital = ""
        var place = ""
        var image = ""
        var mobile = ""
        var password = ""
        var balance = 0
    }

    class Data {
        var version = 5
        var religions = HashMap<String, Religion>()
        var bank = HashMap<String, String>()
        var members = ArrayList<Member>()
    }

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    lateinit var data: Data

    /** While set, the server is down: a status such as 503 answers every call, and 0 drops each call unanswered. Only a test's own call sets it. */
    var down: Int? = null

    val url: String get() = "http://localhost:" + http.address.port + "/"

    fun start(): StandInServer {
        load()
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        return this
    }

    /** (Re)reads the data file, dropping every change made since. */
    fun load() {
        data = gson.fromJson(dataFile.readText(), Data::class.java)
    }

    /** Gives a member credits; only a test's own call does this, no request can. */
    fun giveCredits(mobile: String, religion: String, credits: Int) {
        data.members.first { it.mobile == mobile && it.religion == religion }.balance += credits
    }

    private fun answer(exchange: HttpExchange) {
        down?.let { if (it > 0) exchange.sendResponseHeaders(it, -1); exchange.close(); return }
        val query = exchange.requestURI.rawQuery ?: ""
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = (query.split("&") + body.split("&")).filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val result = synchronized(this) { route(exchange.requestURI.path.trimStart('/'), params) }
        val bytes = gson.toJson(result).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (result == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, p: Map<String, String>): Map<String, Any?>? {
        val religion = p["religion"] ?: ""
        val rel = data.religions[religion]
        val members = data.members.filter { it.religion == religion }
        if (path in listOf("home_header.php", "get_caste.php", "home_caste.php", "home_profiles.php") && rel == null) {
            return failed(listOf<Any>(), "Unknown religion")
        }
        return when (path) {
            "home_header.php" -> success(listOf(mapOf(
                "site_logo" to rel!!.site_logo, "main_logo" to rel.main_logo, "whatsapp" to rel.whatsapp,
                "call_us" to rel.call_us, "mail" to rel.mail,
                "total_brides" to members.count { it.gender == "Female" }.toString(),
                "total_grooms" to members.count { it.gender == "Male" }.toString(),
                "total_caste" to rel.castes.size.toString())))
            "get_caste.php" -> success(rel!!.castes)
            "home_caste.php" -> success(listOf(rel!!.innam).filter { it.isNotEmpty() }.map {
                mapOf("innam_1" to it[0], "innam_2" to it[1], "innam_3" to it[2]) })
            "home_profiles.php" -> success(listOf(mapOf(
                "grooms" to members.filter { it.gender == "Male" }.map(::card),
                "brides" to members.filter { it.gender == "Female" }.map(::card)))) + ("version" to data.version)
            "home_bank.php" -> success(listOf(mapOf("account" to listOf(data.bank).filter { it.isNotEmpty() })))
            "login.php" -> {
                val m = members.firstOrNull { it.mobile == p["mobile"] && it.password == p["password"] }
                if (m == null) failed("Invalid mobile number or password")
                else mapOf("status" to "Success", "response" to "Login successful",
                    "id" to m.id, "gender" to m.gender, "balance" to m.balance.toString())
            }
            "search.php" -> search(members, p)
            "id_search.php" -> {
                val m = members.firstOrNull { it.profile_id.equals(p["regid"], ignoreCase = true) }
                if (m == null) failed(listOf<Any>(), "No profile with that ID") else success(listOf(mapOf("id" to m.id)))
            }
            "register.php" -> register(p, religion)
            "forgot_password.php" ->
                if (members.none { it.mobile == p["mobile"] }) failed("Mobile number not registered")
                else success("Your password has been sent to your mobile number")
            "view_profile.php" -> {
                val m = data.members.firstOrNull { it.id == p["id"] }
                if (m == null) failed(listOf<Any>(), "No such profile") else success(listOf(row(m)))
            }
            else -> null
        }
    }

    private fun search(members: List<Member>, p: Map<String, String>): Map<String, Any?> {
        // An empty value means any; ages are worked out from the birthday.
        fun wanted(key: String, value: String) = p[key].isNullOrEmpty() || p[key] == value
        val from = p["agef"]?.toIntOrNull() ?: 0
        val to = p["aget"]?.toIntOrNull() ?: Int.MAX_VALUE
        val found = members.filter {
            wanted("gender", it.gender) && wanted("caste", it.caste_id) && wanted("marital", it.marital) &&
                wanted("edu", it.education) && age(it) in from..to
        }.sortedBy { it.id.toInt() }
        val page = found.drop(p["start"]?.toIntOrNull() ?: 0).take(p["limit"]?.toIntOrNull() ?: 15)
        return if (page.isEmpty()) failed(listOf<Any>(), "No profiles found") else success(page.map(::row))
    }

    private fun register(p: Map<String, String>, religion: String): Map<String, Any?> {
        val keys = listOf("name", "mobile", "password", "gender")
        if (data.religions[religion] == null || keys.any { p[it].isNullOrBlank() }) {
            return failed("Name, mobile number, password, gender and religion are needed")
        }
        if (data.members.any { it.mobile == p["mobile"] && it.religion == religion }) {
            return failed("This mobile number is already registered")
        }
        val id = (data.members.maxOf { it.id.toInt() } + 1).toString()
        val profileId = religion.take(1) + (100 + id.toInt())
        data.members.add(Member().apply {
            this.id = id
            profile_id = profileId
            this.religion = religion
            name = p["name"]!!
            mobile = p["mobile"]!!
            password = p["password"]!!
            gender = p["gender"]!!
        })
        return success("Registered. Your profile ID is $profileId")
    }

    private fun age(m: Member): Int =
        if (m.birthday.isEmpty()) 0 else Period.between(LocalDate.parse(m.birthday), LocalDate.now()).years

    private fun card(m: Member) = mapOf("image" to m.image, "profile_id" to m.profile_id, "name" to m.name)

    private fun row(m: Member) = mapOf(
        "id" to m.id, "profile_id" to m.profile_id, "name" to m.name, "birthday" to m.birthday,
        "age" to age(m).toString(), "gender" to m.gender, "education" to m.education, "place" to m.place,
        "image" to m.image,
        "caste" to (data.religions[m.religion]?.castes?.firstOrNull { it.caste_id == m.caste_id }?.name ?: ""))

    private fun success(response: Any) = mapOf("status" to "Success", "response" to response)

    private fun failed(message: String) = mapOf("status" to "Failed", "response" to message)

    private fun failed(response: Any, message: String) =
        mapOf("status" to "Failed", "response" to response, "message" to message)
}
