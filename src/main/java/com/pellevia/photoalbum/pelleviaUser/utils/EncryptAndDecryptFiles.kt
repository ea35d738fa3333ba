package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps downloaded images encrypted on disk: AES/CBC with a random IV written in front of the
 * cipher text. The AES key is generated once and kept, Base64 encoded, in the app's preferences
 * under PrefKeys' secret key name.
 */
object EncryptAndDecryptFiles {

    /** Java callers reach this object as `EncryptAndDecryptFiles.instance`. */
    @JvmField val instance = this

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    /** Generates a new AES key and stores it in the preferences. */
    fun generateSecretKey(context: Context) {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256, SecureRandom())
        val encoded = Base64.encodeToString(generator.generateKey().encoded, Base64.NO_WRAP)
        PrefsAccess.instance.putStringPref(context, PrefKeys.INSTANCE.secretKeyName, encoded)
    }

    /** Encrypts bytes (an encoded image) into the file, replacing its content. */
    fun writeEncryptedFile(file: File, bytes: ByteArray, context: Context) {
        val iv = ByteArray(IV_SIZE)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(context), IvParameterSpec(iv))
        FileOutputStream(file).use { out ->
            out.write(iv)
            out.write(cipher.doFinal(bytes))
        }
    }

    /**
     * Decrypts the file and decodes the image in it; null, as BitmapFactory.decodeFile gives, when
     * the file is missing or does not hold an image encrypted with this app's key.
     */
    fun decodeEncryptedBitmap(encryptedFile: File, context: Context): Bitmap? {
        val bytes = try {
            decrypt(encryptedFile.readBytes(), context)
        } catch (e: IOException) {
            AppUtils.logDebug("EncryptAndDecryptFiles", "cannot read $encryptedFile: $e")
            return null
        } catch (e: GeneralSecurityException) {
            AppUtils.logDebug("EncryptAndDecryptFiles", "cannot decrypt $encryptedFile: $e")
            return null
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun decrypt(data: ByteArray, context: Context): ByteArray {
        if (data.size < IV_SIZE) throw GeneralSecurityException("file too short")
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey(context), IvParameterSpec(data, 0, IV_SIZE))
        return cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
    }

    /** The stored key; generated first if the app has none yet. */
    @Synchronized
    private fun secretKey(context: Context): SecretKey {
        val name = PrefKeys.INSTANCE.secretKeyName
        if (PrefsAccess.instance.getStringPref(context, name, "").isNullOrEmpty()) {
            generateSecretKey(context)
        }
        val encoded = PrefsAccess.instance.getStringPref(context, name, "")
        return SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES")
    }
}
