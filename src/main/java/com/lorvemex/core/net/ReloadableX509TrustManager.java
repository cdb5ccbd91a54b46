package com.lorvemex.core.net;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * As {@link X509TrustManager} does not support untrusted SSL certificates for HTTP request, this class
 * will reload the Key store in order to accept the new valid certificate.
 */
public class ReloadableX509TrustManager implements X509TrustManager
{

   private final String trustStoreFilename;
   private final String trustStorePassword;
   /**
    * Held in an atomic reference so threads checking trust see a fully built replacement after a
    * reload.
    */
   private AtomicReference<X509TrustManager> trustManager = new AtomicReference<>();
   /**
    * Not synchronised, and only grows; each reload adds every entry in it again.
    */
   private List<Certificate> tempCertList = new ArrayList<>();
   private static final Logger logger = Logger.getLogger(ReloadableX509TrustManager.class);


   public ReloadableX509TrustManager(String trustStoreFilename, String trustStorePassword)
         throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException
   {
      this.trustStoreFilename = trustStoreFilename;
      this.trustStorePassword = trustStorePassword;
      reloadTrustManager();
   }

   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType)
         throws CertificateException
   {
      // Client checks are never retried with a reload.
      trustManager.get().checkClientTrusted(chain, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType)
         throws CertificateException
   {
      // On failure the store is read again from disk and the check is retried once. A second
      // failure is passed to the caller.
      try
      {
         trustManager.get().checkServerTrusted(chain, authType);
      }
      catch (CertificateException cx)
      {
         // Reload the jks Key store in case the server cert has since been added to it
         reloadFromTrustStore();
         // Check server trust again
         trustManager.get().checkServerTrusted(chain, authType);
      }
   }

   private void reloadFromTrustStore()
   {
      try
      {
         reloadTrustManager();
      }
      catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e)
      {
         logger.log(Logger.LOG_ERROR, "Issue while accessing key store", e);
      }
   }

   @Override
   public X509Certificate[] getAcceptedIssuers()
   {
      return trustManager.get().getAcceptedIssuers();
   }

   private void reloadTrustManager() throws NoSuchAlgorithmException, KeyStoreException, IOException,
         CertificateException
   {
      // load keystore from the trust store file
      KeyStore ks = KeyStore.getInstance("JKS");
      InputStream in = null;
      try
      {
         in = new FileInputStream(trustStoreFilename);
         ks.load(in, trustStorePassword.toCharArray());
      }
      finally
      {
         if (in != null)
         {
            in.close();
         }
      }
      // Add other certs used in previous SSL requests during this session
      for (Certificate cert : tempCertList)
      {
         // Each certificate added earlier gets a fresh random alias, because the store is read
         // from disk anew on every reload.
         ks.setCertificateEntry(StringUtils.getUUID(), cert);
      }

      // initialize trust manager factory with the read truststore
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);

      // get X509TrustManager
      TrustManager[] tms = tmf.getTrustManagers();
      // The first X509 trust manager the factory returns is used. If there is none, loading fails.
      for (TrustManager tm : tms)
      {
         if (tm instanceof X509TrustManager)
         {
            trustManager.set((X509TrustManager) tm);
            return;
         }
      }

      throw new NoSuchAlgorithmException("No X509TrustManager in TrustManagerFactory");
   }


   /**
    * Method to temporarily add a server certificate to the separate tempCertList, so that it can be added to 
    * the {@link KeyStore} and reload it to accept the server certificate.
    * @param cert
    */
   private void addServerCertAndReload(Certificate cert)
   {
      try
      {
         // The certificate is added to the list before reloading, so it stays in the list even if
         // the reload fails.
         tempCertList.add(cert);
         reloadTrustManager();
      }
      catch (NoSuchAlgorithmException e)
      {
         logger.log(Logger.LOG_ERROR, "Issue while accessing key store", e);
      }
      catch (KeyStoreException e)
      {
         logger.log(Logger.LOG_ERROR, "Issue while accessing key store", e);
      }
      catch (CertificateException e)
      {
         logger.log(Logger.LOG_ERROR, "Unable to validate certificate", e);
      }
      catch (IOException e)
      {
         logger.log(Logger.LOG_ERROR, "Issue while accessing key store", e);
      }
   }
}
