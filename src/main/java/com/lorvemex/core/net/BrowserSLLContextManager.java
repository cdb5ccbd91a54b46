/*
 * Builds an SSL context from the key store and trust store named in the core configuration, then
 * installs its socket factory as the process-wide default for HttpsURLConnection. init runs the
 * setup on the single instance. Each store is used only when both its file name and password are
 * non-empty; otherwise null is passed for that side, and the provider picks its own default
 * managers. Checked security and I/O failures are logged and not rethrown, so the default factory
 * stays as it was.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class BrowserSLLContextManager {

    /**
     * The instance is created during class initialization, so init only has to run the setup; the
     * constructor itself does nothing.
     */
    private static final BrowserSLLContextManager instance = new BrowserSLLContextManager();
    private static final Logger logger = Logger.getLogger(BrowserSLLContextManager.class);

    private BrowserSLLContextManager() {} // Prevent instance creation by other classes

    /**
     * Each call rebuilds the context and replaces the default factory again.
     */
    public static void init() {
        instance.createReloadableTrustManager("SSL");
    }

    private void createReloadableTrustManager(final String protocol) {

        try {
            KeyManager[] kms = null;
            TrustManager[] tms = null;

            String ksPath = PropertyRegistry.getCoreConfigs().getKeyStoreFilename();
            String ksPassword = PropertyRegistry.getCoreConfigs().getKeyStorePassword();

            if (StringUtils.notEmpty(ksPath) && StringUtils.notEmpty(ksPassword)) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                KeyStore ks = KeyStore.getInstance("JKS");
                InputStream in = new FileInputStream(ksPath);
                // The key store password both opens the file and, on the next line, recovers the
                // private keys, so a key protected by a different password raises
                // UnrecoverableKeyException.
                ks.load(in, ksPassword.toCharArray());
                kmf.init(ks, ksPassword.toCharArray());
                kms = kmf.getKeyManagers();
            }

            String tsPath = PropertyRegistry.getCoreConfigs().getTrustStoreFilename();
            String tsPassword = PropertyRegistry.getCoreConfigs().getTrustStorePassword();

            if (StringUtils.notEmpty(tsPath) && StringUtils.notEmpty(tsPassword)) {
                tms = new TrustManager[] { new ReloadableX509TrustManager(tsPath, tsPassword) };
            }

            SSLContext ctx = SSLContext.getInstance(protocol);
            // A null SecureRandom lets the context choose its default source of randomness.
            ctx.init(kms, tms, null);

            // Only connections created after this call inherit the new factory by default.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (NoSuchAlgorithmException nsaex) {
            logger.log(Logger.LOG_ERROR, "Unable to use encryption", nsaex);
        }  catch (KeyManagementException kex) {
            logger.log(Logger.LOG_ERROR, "Error using key for keystore", kex);
        } catch (KeyStoreException e) {
            logger.log(Logger.LOG_ERROR, "Error accessing keystore", e);
        } catch (CertificateException e) {
            logger.log(Logger.LOG_ERROR, "Error with certificate", e);
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Error setting up trust manager", e);
        } catch (UnrecoverableKeyException e) {
            logger.log(Logger.LOG_ERROR, "Cannot recover key for keystore", e);
        }
    }
}
