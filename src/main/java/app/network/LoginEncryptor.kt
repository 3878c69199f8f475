/*
 * Builds the login form parameters: userId, deviceId, a fresh 16-character salt sent as "key",
 * ver, and loginKey. loginKey is an AES-CBC encryption of a JSON object holding the same values,
 * with the salt as the IV.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.prefs.ScratchPrefs
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.security.SecureRandom

object LoginEncryptor {
    @JvmStatic
    fun buildLoginParams(context: Context): HashMap<String, String> {
        val userId = ScratchPrefs.loadUser(context)!!.userId
        val deviceId = DeviceUtils.deviceId(context)

        // 16 random characters, used as the AES IV and sent as the "key" parameter
        var salt = ""
        val random = SecureRandom()
        for (i in 0..15) {
            val chars = "abcdefghijklmnopqrstuvwxyz012345678910*()&^%\$@!"
            // Each pick is an index from 0 to 45 in the character list. All of these characters
            // are ASCII, so the salt is always 16 bytes, the IV size that AES/CBC requires.
            salt += chars[random.nextInt(46)]
        }

        val raw = """{
        "userId": "$userId",
        "deviceId": "$deviceId",
        "salt": "$salt",
        "ver": "28"
    }"""

        val loginKey = try {
            val serverKey = "AES_KEY_16_CHARS"

            val newIV = IvParameterSpec(salt.toByteArray(StandardCharsets.UTF_8))
            val secretKey = SecretKeySpec(serverKey.toByteArray(StandardCharsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, newIV)

            // Kotlin's toByteArray defaults to UTF-8, so the JSON text, whitespace included, is
            // encrypted as UTF-8.
            val plainTextBytes = raw.toByteArray()
            val buf = cipher.doFinal(plainTextBytes)
            val encoded = Base64.encodeToString(buf, Base64.NO_WRAP)

            // Gives "<ciphertext>:<salt>", both Base64 without line breaks; a 16-byte salt becomes
            // 24 Base64 characters.
            encoded + ":" + Base64.encodeToString(salt.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
        } catch (ex: Exception) {
            // Any cipher failure becomes an unchecked RuntimeException, so the caller gets no
            // params map.
            throw RuntimeException(ex)
        }

        val params = HashMap<String, String>()
        params["userId"] = userId
        params["deviceId"] = deviceId
        params["key"] = salt
        params["ver"] = 28.toString()
        params["loginKey"] = loginKey

        return params
    }
}
