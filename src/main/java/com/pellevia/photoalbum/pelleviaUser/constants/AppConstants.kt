/*
 * Holds the string keys the app uses for request fields, extras, worker inputs and its preference
 * file, plus one mutable setting shared app-wide. Many keys exist both as a property and as a
 * function that returns that property, so the two spellings always agree. Some keys exist only as
 * a function that returns a literal.
 */
package com.pellevia.photoalbum.pelleviaUser.constants

/**
 * Names of the request fields the app sends, of the intent extras and worker inputs it hands on, and
 * of its preference file. A field's name is the snake_case of its accessor without "Key". Kotlin reads
 * the properties or calls the functions; Java reads the properties through INSTANCE.
 */
object AppConstants {

    /**
     * These are plain vals, not const, so Java reaches each one through a getter, e.g.
     * getAdvertisingIdKey(), and never as a compile-time constant.
     */
    val advertisingIdKey = "advertising_id"
    val albumIdKey = "album_id"
    val appIdKey = "app_id"
    val appSignatureKey = "app_signature"
    val appTypeKey = "app_type"
    val changeAdvertisingIdKey = "change_advertising_id"
    val cityNameKey = "city_name"
    val clientIdKey = "client_id"
    val clientSecretKey = "client_secret"
    val countryNameKey = "country_name"
    val deviceIdKey = "device_id"
    val deviceTokenKey = "device_token"
    val deviceTypeKey = "device_type"
    val districtNameKey = "district_name"
    val emailKey = "email"
    val grantTypeKey = "grant_type"
    val lastUpdatedAtKey = "last_updated_at"
    val localityNameKey = "locality_name"
    val mobileNumberKey = "mobile_number"
    val nameKey = "name"
    val otpKey = "otp"
    val pageKey = "page"
    val passwordConfirmationKey = "password_confirmation"
    val passwordKey = "password"
    val phoneKey = "phone"
    val phoneNumberKey = "phone_number"
    val pincodeKey = "pincode"
    val randomIdKey = "random_id"
    val refreshTokenKey = "refresh_token"
    val scopeKey = "scope"
    val stateNameKey = "state_name"
    val streetNameKey = "street_name"
    val tokenKey = "token"
    val typeKey = "type"
    val updatedAtKey = "updated_at"
    val userIdKey = "user_id"
    val userRandomIdKey = "user_random_id"
    /**
     * This is the preference file name, not a key, so it does not end in Key.
     */
    val sharedPrefsName = "pellevia_prefs"

    /** Sample size the album viewer decodes its page bitmaps with. */
    var sampleSize = 1

    /**
     * A function with a property's name returns that property, so editing the value above changes
     * both, e.g. advertisingIdKey() gives "advertising_id".
     */
    fun advertisingIdKey() = advertisingIdKey
    fun albumIdKey() = albumIdKey
    /**
     * Functions like this one return a literal with no matching property, so their value lives
     * only here.
     */
    fun albumKey() = "album"
    fun albumRequestKey() = "album_request"
    fun appSignatureKey() = appSignatureKey
    fun appVersionKey() = "app_version"
    fun clientIdKey() = clientIdKey
    fun clientSecretKey() = clientSecretKey
    fun deviceIdKey() = deviceIdKey
    fun deviceTypeKey() = deviceTypeKey
    fun emailKey() = emailKey
    fun firebaseTokenKey() = "firebase_token"
    fun firstNameKey() = "first_name"
    fun grantTypeKey() = grantTypeKey
    fun isPhoneNumberExtraKey() = "is_phone_number_extra"
    /**
     * lastUpdateAtWorkerKey, lastUpdatedAtKey and lastUpdatedKey are three different strings, so a
     * value stored under one cannot be read back with another.
     */
    fun lastUpdateAtWorkerKey() = "last_update_at_worker"
    fun lastUpdatedAtKey() = lastUpdatedAtKey
    fun lastUpdatedKey() = "last_updated"
    fun loginTypeKey() = "login_type"
    fun mobileNumberKey() = mobileNumberKey
    fun nameKey() = nameKey
    fun otpFlagKey() = "otp_flag"
    fun otpKey() = otpKey
    fun otpPhoneNumberKey() = "otp_phone_number"
    fun pageKey() = pageKey
    fun passcodeKey() = "passcode"
    fun passwordKey() = passwordKey
    fun phoneKey() = phoneKey
    fun phoneNumberExtraKey() = "phone_number_extra"
    fun phoneNumberKey() = phoneNumberKey
    fun profileImageKey() = "profile_image"
    fun profileLastUpdatedAtKey() = "profile_last_updated_at"
    fun scopeKey() = scopeKey
    fun signatureKey() = "signature"
    fun smsSignatureKey() = "sms_signature"
    fun trueCallerSmsKey() = "true_caller_sms"
    fun userExistKey() = "user_exist"
    fun userRandomIdKey() = userRandomIdKey
    /**
     * usernameKey is "username", which is a different key from nameKey "name" and from
     * firstNameKey "first_name".
     */
    fun usernameKey() = "username"}
