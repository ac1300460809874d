/*
 * Checks SignatureVerifier against a freshly generated 2048-bit RSA key pair. A purchase JSON is
 * signed with SHA1withRSA, and both the signature and the encoded public key are turned into
 * Base64 strings, the form decodePublicKey and verify take. Verification must accept the original
 * text and refuse the same text with its order id changed.
 */
package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void signedPurchaseIsAcceptedAndAlteredOneRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"textro_premium_monthly\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(SignatureVerifier.verify(SignatureVerifier.decodePublicKey(publicKey), json, signature));
        // Only the order id differs, so the refusal shows the signature covers the exact bytes of
        // the JSON and not just the key.
        assertFalse(SignatureVerifier.verify(SignatureVerifier.decodePublicKey(publicKey),
                json.replace("GPA.1", "GPA.2"), signature));
    }
}
