/*
 * Declares the server's endpoints for Retrofit. ApproveUtils builds the single instance the
 * screens call and resolves each relative path against the configured base URL. Most calls POST
 * form fields; getMem and viewProfile use GET. Every call sends the religion as a field, except
 * getMem, whose URL carries it, and viewProfile, which sends only the id.
 */
package com.syvevel.ars_matrimony.retrofit

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @FormUrlEncoded
    @POST("login.php")
    fun getLogin(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("religion") religion: String
    ): Call<Login_Resp>

    /**
     * All filters, including the paging start and limit, are sent as strings.
     */
    @FormUrlEncoded
    @POST("search.php")
    fun search(
        @Field("religion") religion: String,
        @Field("gender") gender: String,
        @Field("agef") agef: String,
        @Field("aget") aget: String,
        @Field("caste") caste: String,
        @Field("marital") marital: String,
        @Field("edu") edu: String,
        @Field("start") start: String,
        @Field("limit") limit: String
    ): Call<Search_model>

    /** A GET of a relative URL that carries its own query, such as "home_header.php?religion=Hindu". */
    @GET
    fun getMem(@Url url: String): Call<Resp>

    @FormUrlEncoded
    @POST("id_search.php")
    fun getMsearch2(@Field("regid") regid: String, @Field("religion") religion: String): Call<Resp_otp>

    @FormUrlEncoded
    @POST("register.php")
    fun register(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("gender") gender: String,
        @Field("religion") religion: String
    ): Call<Login_Resp>

    @FormUrlEncoded
    @POST("forgot_password.php")
    fun forgotPassword(@Field("mobile") mobile: String, @Field("religion") religion: String): Call<Login_Resp>

    /**
     * The id goes into the query string as id=value, URL-encoded by Retrofit.
     */
    @GET("view_profile.php")
    fun viewProfile(@Query("id") id: String): Call<Search_model>
}
