package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app hash the SMS Retriever API looks for at the end of an OTP message: the package
 * name and a signing certificate, SHA-256 hashed, the first 9 bytes Base64 encoded into 11
 * characters; and starts the retriever.
 */
public class SmsSignatureHelper extends ContextWrapper {

    public static final Companion Companion = new Companion();

    /** The constants of the app hash. */
    public static final class Companion {
        public static final String TAG = "SmsSignatureHelper";
        public static final String HASH_TYPE = "SHA-256";
        public static final int NUM_HASHED_BYTES = 9;
        public static final int NUM_BASE64_CHAR = 11;

        private Companion() {
        }
    }

    public SmsSignatureHelper(Context context) {
        super(context);
    }

    /** The app hashes, one for each signing certificate of the installed package. */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return appCodes;
            }
            for (Signature signature : signatures) {
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.instance.logDebug(Companion.TAG, "Unable to find package to obtain hash. " + e);
        }
        return appCodes;
    }

    /** Starts the SMS Retriever, which then broadcasts the next SMS that ends with the app hash. */
    public void start() {
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    private static String hash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(Companion.HASH_TYPE);
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, Companion.NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, Companion.NUM_BASE64_CHAR);
        } catch (NoSuchAlgorithmException e) {
            AppUtils.instance.logDebug(Companion.TAG, "hash: NoSuchAlgorithm " + e);
            return null;
        }
    }
}
