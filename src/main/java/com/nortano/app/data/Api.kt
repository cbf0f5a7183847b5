/*
 * Declares the Retrofit HTTP endpoints for login, castings, candidates, comments, material uploads
 * and video calls. Each is a suspend function, so a coroutine caller waits for the response
 * already parsed into its response class, such as AuthResp or CandidatosResp. GET endpoints take
 * their inputs as query parameters. POST endpoints take either a map body or, for uploads,
 * multipart parts.
 */
package com.nortano.app.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Endpoints Retrofit de la API v1. Without wildcards in the generated signatures, since Retrofit
 * refuses a `Map<String, ? extends Object>` body.
 */
@JvmSuppressWildcards
interface Api {
    @POST("api/v1/login")
    suspend fun login(@Body body: Map<String, String>): AuthResp

    /**
     * Unlike login, this goes to api/v1.php and picks the operation through the action query
     * parameter, which defaults to "verify_2fa" so callers pass only the body.
     */
    @POST("api/v1.php")
    suspend fun verify2fa(
        @Query("action") action: String = "verify_2fa",
        @Body body: Map<String, String>,
    ): AuthResp

    /**
     * Sends no body.
     */
    @POST("api/v1/logout")
    suspend fun logout(): SimpleResp

    @GET("api/v1/director_castings")
    suspend fun castings(): CastingsResp

    @GET("api/v1/casting_candidatos")
    suspend fun candidatos(@Query("casting_id") castingId: Int): CandidatosResp

    @GET("api/v1/candidatura")
    suspend fun candidatura(@Query("id") id: Int): CandidaturaResp

    /**
     * Any lets one map mix numbers and strings, for example a candidatura id with an estado.
     */
    @POST("api/v1/set_estado")
    suspend fun setEstado(@Body body: Map<String, Any>): SetEstadoResp

    @POST("api/v1/guardar_notas")
    suspend fun guardarNotas(@Body body: Map<String, Any>): SimpleResp

    @GET("api/v1/comentarios")
    suspend fun comentarios(@Query("candidatura_id") candidaturaId: Int): ComentariosResp

    @POST("api/v1/comentario_add")
    suspend fun comentarioAdd(@Body body: Map<String, Any>): SimpleResp

    @Multipart
    @POST("api/v1/subir_material")
    suspend fun subirMaterial(
        @Part("candidatura_id") candidaturaId: RequestBody,
        @Part file: MultipartBody.Part,
    ): SubirMaterialResp

    /**
     * A null estado leaves the query parameter out of the URL, so the call is sent without any
     * filter value.
     */
    @GET("api/v1/videollamadas_list")
    suspend fun videollamadas(@Query("estado") estado: String? = null): VideollamadasResp

    @POST("api/v1/videollamada_crear")
    suspend fun videollamadaCrear(
        @Body body: Map<String, Any>
    ): VideollamadaCrearResp

    /**
     * Fetches the token for one call, picked by its id.
     */
    @GET("api/v1/videollamada_token")
    suspend fun videollamadaToken(@Query("id") id: Int): VideollamadaTokenResp

    @POST("api/v1/videollamada_cancelar")
    suspend fun videollamadaCancelar(
        @Body body: Map<String, Any>
    ): SimpleResp
}
