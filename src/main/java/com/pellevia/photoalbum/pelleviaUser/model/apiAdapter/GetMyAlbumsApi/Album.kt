/*
 * Holds one album record with its type, date, name, description and URL, plus nested user, client,
 * event type and cover image objects, and a list of categories that each carry their own images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Album(
    val id: Int,
    val user_id: Int,
    val studio_id: String,
    val client_user_id: String,
    val album_type: Int,
    val album_date: String,
    val album_name: String,
    val event_type_id: String,
    val description: String,
    val album_url: String,
    val album_image_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val user: User,
    val client: Client,
    val event_type: EventType,
    val cover_image: CoverImage,
    val album_categories: List<AlbumCategory>
)
