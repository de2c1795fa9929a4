/*
 * Response where found is the only non-nullable field, and @SerializedName maps youtube_id and
 * created_at to camelCase properties.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class TransmissaoResponse(
    val found: Boolean,
    val id: Int?,
    val titulo: String?,
    val url: String?,
    @SerializedName("youtube_id") val youtubeId: String?,
    @SerializedName("created_at") val createdAt: String?
)
