/*
 * Keeps a password-protected key store and a separately protected trust store as files in the Keys
 * directory under the application home, and adds standalone helpers for self-signed certificates,
 * MACs, AES keys, signatures and signature format conversion. Each store operation follows the
 * same order: load from disk into a shared static store object, change it in memory, then write it
 * back. Every write first renames the existing file into Keys/Backup under a timestamped name and
 * only then stores the object to the original path. The key store is opened with a caller-supplied
 * password, while the trust store always uses the fixed password built by getWord. The self-signed
 * key store builders chain RSA key generation, createSelfSignedCertificate and an empty JKS store
 * protected by a random per-run password.
 */
package com.lorvemex.core.cryptography;

import org.apache.commons.codec.binary.Hex;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CryptographyUtils extends BaseCryptographyUtils {
    private static Logger logger = Logger.getLogger(CryptographyUtils.class.getName());

    /**
     * Host name that getSelfSignedKeyStoreForLocalHost passes on, and that
     * getSelfSignedKeyStoreForHost adds as an extra DNS name when the machine reports a different
     * name.
     */
    private static final String LOCALHOST = "localhost";

    /**
     * Type passed to CertificateFactory.getInstance whenever certificate bytes are parsed.
     */
    public static final String CERTIFICATE_TYPE = "X.509";

    /**
     * Trust store file name, resolved inside the Keys directory by getTrustStoreFileName.
     */
    private static final String TRUST_STORE_FILE_NAME = ".lorvemexTrustStore";

    private static IKeyUtils transientKeyUtils;

    /**
     * Encrypted form of the key store password as returned by encryptUsingSystemKey; both encrypt
     * methods set it, and deleteSavedPassword clears it only when asked to.
     */
    private static byte[] storedKeystoreKey;
    /**
     * Shared trust store object. createNewTrustStore and loadTrustStore replace it, and the save
     * and lookup methods reload it from disk first, so any change not written by writeTrustStore
     * is lost on the next load.
     */
    private static KeyStore trustStore;

    /**
     * Character table read by getWord at seven positions up to index 34, so it must hold at least
     * 35 characters; changing it changes the trust store password, and trust store files written
     * earlier will no longer load.
     */
    private static final char[] letters = "PLACEHOLDER-TRUST-STORE-LETTERS-000".toCharArray();
    private static String inMemoryPassword = "";
    static {
        // A random UUID chosen each time the class loads, so stores protected with this password
        // cannot be reopened with it after a restart.
        inMemoryPassword = UUID.randomUUID().toString(); //Default in-memory keystore password.

        // Registers Bouncy Castle at class load; encryptCTR asks for the provider by the name
        // "BC", which only resolves once it is registered.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * A private key entry needs a certificate chain, so the key pair is wrapped in a fresh
     * self-signed certificate with keyAlias in its CN. The entry is stored under keyAlias with the
     * store password as its own password, replacing any entry of that alias, and the store is then
     * written to disk.
     */
    public static void savePrivateKeyToKeyStore(String keyAlias,
                                                PublicKey publicKey, PrivateKey privateKey, String password) throws CryptographyException {
        try {
            loadKeyStore(password);

            //Create a self-signed certificate for the key entry
            X509Certificate certificate = createSelfSignedCertificate(publicKey, privateKey, keyAlias);

            Certificate[] certificateChain = { certificate };
            keyStore.setKeyEntry(keyAlias, privateKey, password.toCharArray(), certificateChain);

        } catch (IllegalArgumentException iae) {
            throw new CryptographyException("IllegalArgumentException saving private key to key store", iae);
        } catch (IllegalStateException ise) {
            throw new CryptographyException("IllegalStateException saving private key to key store", ise);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException saving private key to key store", kse);
        }
        // The write sits outside the try, so its own CryptographyException reaches the caller
        // unwrapped; it renames the current file into the backup directory before storing.
        writeKeyStore(password);
    }

    /**
     * Uses the class's fixed default host text, which also becomes the only DNS subject
     * alternative name, and the alias "-"; that alias is not empty, so the CN still gets the
     * suffix " (-)".
     */
    public static X509Certificate createSelfSignedCertificate(PublicKey publicKey, PrivateKey privateKey) throws CryptographyException {
        return createSelfSignedCertificate(publicKey, privateKey, "Estate Manager", "-");
    }

    /**
     * Same fixed host text as the two-argument overload, with the caller's alias placed in the CN.
     */
    public static X509Certificate createSelfSignedCertificate(PublicKey publicKey, PrivateKey privateKey, String alias) throws CryptographyException {
        return createSelfSignedCertificate(publicKey, privateKey, "Estate Manager", alias);
    }

    /***
     * This method creates a self signed certificate and as part of the subjectAlternativeName extension adds a DNS name for the host.
     * @param publicKey
     * @param privateKey
     * @param host
     * @param alias
     * @return
     */
    public static X509Certificate createSelfSignedCertificate(PublicKey publicKey, PrivateKey privateKey, String host, String alias) throws CryptographyException {
        KeyPair keyPair = new KeyPair(publicKey, privateKey);
        // Passing null for both extra lists leaves host as the single subject alternative name.
        return createSelfSignedCertificate(keyPair, alias, host, null, null);
    }

    /**
     * This creates a self signed certificate using Bouncy Castle.
     * This must be used with care. A self signed certificate is not generally considered to be
     * trustworthy. You should use a self signed certificate for testing purposes only.
     * In most cases you should generate a CSR and send this to a Certificate Authority for signing.
     *
     * @param keyPair Key pair
     * @param certificateAlias Certificate alias
     * @param hostname Host name used as the organisational unit and as a DNS subject alternative name
     * @param additionalIPAddresses
     * @param additionalHostnames
     * @return Certificate
     * @throws CryptographyException
     */
    public static X509Certificate createSelfSignedCertificate(KeyPair keyPair, String certificateAlias, String hostname, Collection<String> additionalIPAddresses, Collection<String> additionalHostnames)
            throws CryptographyException {
        // This provider instance is also handed to the certificate converter below.
        // Security.addProvider returns -1 and changes nothing when a provider with the same name
        // is already installed, as it is after the static block.
        Provider bcProvider = new BouncyCastleProvider();
        Security.addProvider(bcProvider);
        long now = System.currentTimeMillis();
        // The start is backdated by 50 000 ms, so a verifier whose clock runs slightly behind
        // still sees the certificate as already valid.
        Date startDate = new Date(now - 50000);

        // Example: alias "web" and hostname "srv1" give a DN of the form "CN=<fixed text> (web),
        // OU=srv1, O=<fixed text>, C=UK"; with an empty or null alias the bracketed part is left
        // out.
        StringBuilder x500PrincipalName = new StringBuilder("CN=Acme Certificate");
        if (StringUtils.notEmpty(certificateAlias)) {
            //If an alias has been specified, include it in the CN.
            x500PrincipalName.append(" (" + certificateAlias + ")");
        }
        x500PrincipalName.append(", OU=").append(hostname); // use the Organisation Unit for the domain name as this is not a globally registered DNS name anyway!
        x500PrincipalName.append(", O=Acme");
        x500PrincipalName.append(", C=UK");
        // Issuer and subject both use this DN, which makes the certificate self-signed.
        X500Name dnName = new X500Name(x500PrincipalName.toString());
        // The serial number is the creation time in milliseconds, so certificates made in
        // different milliseconds get different serials.
        BigInteger certSerialNumber = new BigInteger(Long.toString(now));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // Valid for ten years
        calendar.add(Calendar.YEAR, 10);

        // Ten years are counted from the backdated start, not from now.
        Date endDate = calendar.getTime();

        // This is an RSA signature, so keyPair must hold RSA keys; any other key type fails when
        // the signer is built, and that failure is wrapped below.
        String signatureAlgorithm = "SHA256WithRSA";

        try {
            // Use the Signature Algorithm
            ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithm).build(keyPair.getPrivate());

            // Create a cert holder and export to X509Certificate
            JcaX509v3CertificateBuilder certBuilder = new JcaX509v3CertificateBuilder(dnName, certSerialNumber, startDate, endDate, dnName, keyPair.getPublic());

            // cA is false and the extension is marked critical, so the certificate cannot sign
            // other certificates.
            BasicConstraints basicConstraints = new BasicConstraints(false);
            certBuilder.addExtension(Extension.basicConstraints, true, basicConstraints);

            //build the subjectAlternative extension list so that this allows the DNS name chosen, plus any additional IP addresses and host names.
            List<ASN1Encodable> subjectAlternativeNames = new ArrayList<ASN1Encodable>();
            // The name list starts with hostname, then the extra IP addresses, then the extra host
            // names, each in the order its collection iterates.
            subjectAlternativeNames.add(new GeneralName(GeneralName.dNSName, hostname));

            if (additionalIPAddresses != null) {
                for (String sanValue:additionalIPAddresses) {
                    // GeneralName parses the string as an IP address; a value that is not an
                    // address makes it throw IllegalArgumentException, which is not caught here
                    // and reaches the caller unchecked.
                    subjectAlternativeNames.add(new GeneralName(GeneralName.iPAddress, sanValue));
                }
            }

            if (additionalHostnames != null) {
                for (String sanValue:additionalHostnames) {
                    subjectAlternativeNames.add(new GeneralName(GeneralName.dNSName, sanValue));
                }
            }

            DERSequence subjectAlternativeNamesExtension = new DERSequence(subjectAlternativeNames.toArray(new ASN1Encodable[subjectAlternativeNames.size()]));
            // Subject alternative names are added as non-critical; clients match the TLS host name
            // against these entries.
            certBuilder.addExtension(Extension.subjectAlternativeName, false, subjectAlternativeNamesExtension);

            // Critical key usage limited to digitalSignature and keyEncipherment, the two usages
            // an RSA TLS server key needs.
            certBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature |
                    KeyUsage.keyEncipherment));

            // Critical extended key usage holding only serverAuth, so checkers that enforce it
            // accept the certificate for TLS server use only.
            certBuilder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(
                    KeyPurposeId.id_kp_serverAuth));


            // The builder signs the TBS structure with contentSigner, and the converter turns the
            // result into a JCA X509Certificate using the Bouncy Castle provider.
            return new JcaX509CertificateConverter().setProvider(
                    bcProvider).getCertificate(certBuilder.build(contentSigner));

        } catch (OperatorCreationException e) {
            throw new CryptographyException(e);
        } catch (CertIOException e) {
            throw new CryptographyException(e);
        } catch (CertificateException e) {
            throw new CryptographyException(e);
        }
    }

    /**
     * Replaces the shared keyStore with an empty store of the JVM default type and writes it under
     * the given password. An existing key store file is not deleted: writeKeyStore first renames
     * it into the backup directory.
     */
    public static void createNewKeyStore(String password) throws CryptographyException {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream is how an empty KeyStore is initialised; without it,
            // store would throw KeyStoreException.
            keyStore.load(null, password.toCharArray());

            // FileOutputStream does not create parent directories, so the Keys directory has to
            // exist before the write below.
            File path = new File(PropertyRegistry.getApplicationHome() + File.separator + "Keys" + File.separator);
            if (!path.exists()) {
                path.mkdirs();
            }

            writeKeyStore(password);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException initialising key store", kse);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("NoSuchAlgorithmException initialising key store", e);
        } catch (CertificateException e) {
            throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
        } catch (IOException ioe) {
            throw new CryptographyException("IOException initialising key store", ioe);
        }
    }

    /**
     * Same sequence as createNewKeyStore, but for the shared trustStore, and always protected by
     * the getWord password.
     */
    public static void createNewTrustStore() throws CryptographyException {
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, getWord());

            File path = new File(PropertyRegistry.getApplicationHome() + File.separator + "Keys" + File.separator);
            if (!path.exists()) {
                path.mkdirs();
            }

            writeTrustStore();
        } catch (KeyStoreException kse) {

            throw new CryptographyException("KeyStoreException initialising trust store", kse);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("NoSuchAlgorithmException initialising trust store", e);
        } catch (CertificateException e) {
            throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");

        } catch (IOException ioe) {
            throw new CryptographyException("IOException initialising trust store", ioe);
        }
    }

    /**
     * Reads the trust store file into a new shared trustStore object and returns that object. The
     * CryptographyException raised for a missing file is not an IOException, so it passes the
     * outer catches unchanged.
     */
    public static KeyStore loadTrustStore() throws CryptographyException {
        try {

            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            String trustStoreName = getTrustStoreFileName();
            try (FileInputStream fis = new FileInputStream(trustStoreName)) {
                trustStore.load(fis, getWord());
            } catch (FileNotFoundException fnfe) {
                throw new CryptographyException(fnfe, "ERROR_CODE_NO_TRUST_STORE_FILE", "The trust store file could not be found: " + trustStoreName);
            }

            return trustStore;
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException loading trust store", kse);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("NoSuchAlgorithmException loading trust store", e);
        } catch (CertificateException e) {
            throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
        } catch (IOException ioe) {
            // Only an IOException whose message is exactly this text is reported with the
            // invalid-password error code; any other I/O failure gets the generic message.
            if (ioe.getMessage().equals("Trust store was tampered with, or password was incorrect")) {
                throw new CryptographyException(ioe, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
            }
            throw new CryptographyException("IOException loading trust store", ioe);

        }
    }

    /**
     * Generates an RSA key pair of keyLength bits; a length the provider rejects makes initialize
     * throw the unchecked InvalidParameterException.
     */
    public static KeyPair generateKeyPair(int keyLength) throws CryptographyException {
        KeyPairGenerator keyPairGenerator = null;

        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("Invalid algorithm for key pair generator", e);
        }

        keyPairGenerator.initialize(keyLength);

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Reloads the trust store from disk on every call before the lookup, so it always reads the
     * file's current content. A missing alias yields null, which is turned into the no-certificate
     * error code. That exception is not caught by the handlers below.
     */
    public static Certificate loadCertificateFromTrustStore(String alias) throws CryptographyException {
        Certificate certificate = null;
        try {

            loadTrustStore();
            certificate = trustStore.getCertificate(alias);
            if (certificate == null) {
                throw new CryptographyException("ERROR_CODE_NO_CERTIFICATE_FOR_ALIAS", "No certificate found for the alias");
            }

            return certificate;
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException loading certificate from trust store with alias '" + alias
                    + "'", kse);
        } catch (NullPointerException npe) {
            throw new CryptographyException(npe, "ERROR_CODE_NO_CERTIFICATE_FOR_ALIAS", "No certificate found for the alias");
        }
    }

    /**
     * Stores the caller's certificate as a single-element chain for the private key. It follows
     * the same load, set, write order as the other overload, with the store password also
     * protecting the entry.
     */
    public static void savePrivateKeyToKeyStore(String keyAlias,
                                                X509Certificate certificate, PrivateKey privateKey, String password) throws CryptographyException {
        try {
            loadKeyStore(password);

            Certificate[] certificateChain = { certificate };
            keyStore.setKeyEntry(keyAlias, privateKey, password.toCharArray(), certificateChain);
        } catch (IllegalArgumentException iae) {
            throw new CryptographyException("IllegalArgumentException saving private key to key store", iae);
        } catch (IllegalStateException ise) {
            throw new CryptographyException("IllegalStateException saving private key to key store", ise);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException saving private key to key store", kse);
        }
        writeKeyStore(password);
    }

    /**
     * Reloads the trust store, adds or replaces a trusted-certificate entry under keyAlias, then
     * writes it back with a backup. setCertificateEntry throws KeyStoreException when the alias
     * already holds a key entry.
     */
    public static void saveCertificateToTrustStore(String keyAlias,
                                                   X509Certificate certificate) throws CryptographyException {
        try {
            loadTrustStore();

            trustStore.setCertificateEntry(keyAlias, certificate);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException saving certificate to trust store", kse);
        }
        writeTrustStore();
    }

    /**
     * Loads the key store and returns the private key entry stored under keyAlias, using the store
     * password for the entry as well, which matches how savePrivateKeyToKeyStore protects entries.
     * A missing alias gives ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS, and a wrong password gives
     * ERROR_CODE_INVALID_PASSWORD.
     */
    public static KeyStore.PrivateKeyEntry loadKeyEntryFromKeyStore(String keyAlias,
                                                           String password) throws CryptographyException {
        try {
            loadKeyStore(password);
            KeyStore.Entry entry = keyStore.getEntry(keyAlias, new KeyStore.PasswordProtection(password.toCharArray()));
            if (entry == null) {
                throw new CryptographyException("ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS", "No private key found for the alias");
            } else if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                throw new CryptographyException("Wrong entry type for alias '" + keyAlias + "'");
            }

            return (KeyStore.PrivateKeyEntry) entry;
        } catch (KeyStoreException kse) {
            throw new CryptographyException(
                    "KeyStoreException loading private key from key store with key alias '" + keyAlias + "'", kse);
        } catch (NoSuchAlgorithmException nsae) {
            throw new CryptographyException(
                    "NoSuchAlgorithmException loading private key from key store with key alias '" + keyAlias + "'", nsae);
        } catch (UnrecoverableEntryException e) {
            throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
        } catch (NullPointerException npe) {
            throw new CryptographyException(npe, "ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS", "No private key found for the alias");
        }
    }

    /**
     * deleteEntry removes whatever kind of entry the alias holds. The store is then written back,
     * which also makes a timestamped backup of the previous file.
     */
    public static void removePrivateKeyFromKeyStore(String keyAlias,
                                                    String password) throws CryptographyException {
        try {
            loadKeyStore(password);
            keyStore.deleteEntry(keyAlias);

        } catch (IllegalArgumentException iae) {
            throw new CryptographyException("IllegalArgumentException saving private key to key store", iae);
        } catch (IllegalStateException ise) {
            throw new CryptographyException("IllegalStateException saving private key to key store", ise);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException saving private key to key store", kse);
        }
        writeKeyStore(password);
    }

    /**
     * Resolves to the Keys directory under the application home plus the trust store file name;
     * the other trust store methods read and write only this path.
     */
    public static String getTrustStoreFileName() {
        return PropertyRegistry.getApplicationHome() + File.separator + "Keys" + File.separator + TRUST_STORE_FILE_NAME;
    }

    /**
     * Keeps the encrypted password in memory only; nothing is written to disk.
     */
    public static void encryptAndSetPassword(byte[] data) throws CryptographyException {
        storedKeystoreKey = encryptUsingSystemKey(data);
    }

    /**
     * Encrypts the password and writes it to the Keys directory, replacing any earlier file. The
     * stream is opened first, so the file is truncated before encryption runs.
     */
    public static void encryptAndSavePassword(byte[] data) throws CryptographyException {
        try (FileOutputStream fos = new FileOutputStream(PropertyRegistry.getApplicationHome()
                + File.separator + "Keys" + File.separator + ".lorvemexKeyStoreData")) {

            // The field is updated before the write, so it holds the new value even when writing
            // to the file then fails.
            storedKeystoreKey = encryptUsingSystemKey(data);
            fos.write(storedKeystoreKey);
        } catch (FileNotFoundException fnfe) {
            throw new CryptographyException("FileNotFoundException writing stored key", fnfe);
        } catch (IOException ioe) {
            throw new CryptographyException("IOException writing stored key", ioe);

        }
    }

    /**
     * Returns true when the file was absent or was deleted, and false only when File.delete fails.
     * The in-memory copy is cleared only if deleteInMemoryCopy is true, whatever the file outcome.
     */
    public static boolean deleteSavedPassword(boolean deleteInMemoryCopy) throws CryptographyException {
        boolean deleted = true;

        File file = new File(PropertyRegistry.getApplicationHome()
                + File.separator + "Keys" + File.separator + ".lorvemexKeyStoreData");

        if (file.exists()) {
            deleted = file.delete();
        }

        if (deleteInMemoryCopy) {
            storedKeystoreKey = null;
        }

        return deleted;
    }

    public static Certificate createCertificateFromFile(File file) throws CryptographyException {
        try {
            // Failure to open the file arrives as FileNotFoundException, an IOException, and is
            // wrapped here; parse errors are wrapped inside createCertificateFromInputStream.
            return createCertificateFromInputStream(new FileInputStream(file));
        } catch (IOException ioe) {
            throw new CryptographyException("IOException creating certificate from file", ioe);
        }
    }

    public static Certificate createCertificateFromString(String certificateStr) throws CryptographyException {

        // getBytes uses the platform default charset; PEM text is ASCII, so it gives the same
        // bytes under any ASCII-compatible default.
        InputStream inputStream = new ByteArrayInputStream(certificateStr.getBytes());

        return createCertificateFromInputStream(inputStream);

    }
    /**
     * CertificateFactory reads one certificate from the stream, either DER or PEM with its
     * BEGIN/END lines. The stream is not closed here.
     */
    public static Certificate createCertificateFromInputStream(InputStream inputStream) throws CryptographyException {
        Certificate cert = null;

        try {
            CertificateFactory cf = CertificateFactory.getInstance(CERTIFICATE_TYPE);
            cert = cf.generateCertificate(inputStream);

        } catch (CertificateException ce) {
            throw new CryptographyException("CertificateException certificate creation failed", ce);
        }

        return cert;
    }

    /**
     * Backs up the current key store file, then stores the shared keyStore to the same path under
     * the given password. If the backup rename fails, nothing is written and the old file stays in
     * place.
     */
    private static void writeKeyStore(String password) throws CryptographyException {
        try {
            backupKeyStore();
            try (FileOutputStream fos = new FileOutputStream(getKeyStoreFileName())) {
                keyStore.store(fos, password.toCharArray());
            }
        } catch (FileNotFoundException fnfe) {
            throw new CryptographyException("FileNotFoundException writing key store", fnfe);
        } catch (KeyStoreException kse) {
            throw new CryptographyException("KeyStoreException writing key store", kse);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("NoSuchAlgorithmException writing key store", e);
        } catch (CertificateException e) {
            throw new CryptographyException("CertificateException writing key store", e);
        } catch (IOException ioe) {
            throw new CryptographyException("IOException writing key store", ioe);
        }
    }

    /**
     * Builds the Keys/Backup path and creates it when missing. The backup file name comes from
     * DateUtils.formatYYMMDDhhmmss of the current time plus a fixed extension. When no key store
     * file exists yet there is nothing to move and the method just returns.
     */
    private static void backupKeyStore() throws CryptographyException {
        String backupDirectoryPath = PropertyRegistry.getApplicationHome() + File.separator + "Keys" + File.separator + "Backup" + File.separator;
        File path = new File(backupDirectoryPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        String backupFilename = backupDirectoryPath
                + DateUtils.formatYYMMDDhhmmss(DateUtils.getNow()) + ".lorvemexKeyStore";
        File keyStoreBackupFile = new File(backupFilename);
        File keyStoreFile = new File(getKeyStoreFileName());
        if (keyStoreFile.exists()) {
            // After a successful rename, the key store exists only as the backup file until the
            // store call in writeKeyStore completes.
            boolean renamed = keyStoreFile.renameTo(keyStoreBackupFile);
            if (!renamed) {
                throw new CryptographyException("ERROR_CODE_COULD_NOT_BACKUP_KEY_STORE");
            }
        }
    }

    /**
     * Same as backupKeyStore but for the trust store file, using its own extension and error code.
     */
    private static void backupTrustStore() throws CryptographyException {
        String backupDirectoryPath = PropertyRegistry.getApplicationHome() + File.separator + "Keys" + File.separator + "Backup" + File.separator;
        File path = new File(backupDirectoryPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        String backupFilename = backupDirectoryPath
                + DateUtils.formatYYMMDDhhmmss(DateUtils.getNow()) + ".lorvemexTrustStore";
        File trustStoreBackupFile = new File(backupFilename);
        File trustStoreFile = new File(getTrustStoreFileName());
        if (trustStoreFile.exists()) {
            boolean renamed = trustStoreFile.renameTo(trustStoreBackupFile);
            if (!renamed) {
                throw new CryptographyException("ERROR_CODE_COULD_NOT_BACKUP_TRUST_STORE");
            }
        }
    }

    /**
     * Backs up the trust store file, then stores the shared trustStore under the getWord password.
     * Every trust store read and write must use this same password.
     */
    private static void writeTrustStore() throws CryptographyException {
        try {
            backupTrustStore();
            try (FileOutputStream fos = new FileOutputStream(getTrustStoreFileName())) {
                trustStore.store(fos, getWord());
            }
        } catch (FileNotFoundException fnfe) {

            throw new CryptographyException("FileNotFoundException writing trust store", fnfe);
        } catch (KeyStoreException kse) {

            throw new CryptographyException("KeyStoreException writing trust store", kse);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("NoSuchAlgorithmException writing trust store", e);
        } catch (CertificateException e) {
            throw new CryptographyException("CertificateException writing trust store", e);
        } catch (IOException ioe) {
            throw new CryptographyException("IOException writing trust store", ioe);
        }
    }

    // Assembles the trust store password from the letters table
    private static char[] getWord() {
        // Builds a new seven-character array on every call from fixed positions in letters, so the
        // result is the same for the life of the class.
        char[] word = new char[7];
        word[0] = letters[26];
        word[1] = letters[17];
        word[2] = letters[34];
        word[3] = letters[9];
        word[4] = letters[1];
        word[5] = letters[28];
        word[6] = letters[27];
        return word;
    }

    /**
     * Computes a MAC over data with the algorithm named by macType, for example HmacSHA256, and
     * returns the raw bytes. Lookup and key failures are logged and rethrown as IOException.
     */
    public static byte[] encodeMac(String macType, String key, byte[] data) throws IOException {
        byte[] encodedMac = null;
        Mac mac = null;
        SecretKeySpec secretKey = null;

        // The key arrives as Base64 text, and its decoded bytes become the MAC key under the same
        // algorithm name; an empty decoded key makes SecretKeySpec throw IllegalArgumentException.
        secretKey = new SecretKeySpec(Base64.decode(key), macType);

        try {
            // Get an instance of MAC
            mac = Mac.getInstance(macType);
        } catch (NoSuchAlgorithmException nsae) {
            logger.log(Logger.LOG_ERROR, "Failed to create Mac for " + macType, nsae);
            throw new IOException(nsae);
        }

        try {
            mac.init(secretKey);
        } catch (InvalidKeyException ike) {
            logger.log(Logger.LOG_ERROR, "Invalid key for " + macType, ike);
            throw new IOException(ike);
        }

        // generate the MAC
        encodedMac = mac.doFinal(data);

        return encodedMac;
    }

    /**
     * The string is encoded as UTF-8 before the MAC, and the result is lowercase hex, for example
     * 64 characters for a 32-byte HmacSHA256 value.
     */
    public static String encodeMacAsString(String macType, String key, String data) {
        try {
            return new String(Hex.encodeHex(encodeMac(macType, key, data.getBytes(StandardCharsets.UTF_8))));
        } catch (IOException ioe) {
            // Turns the checked IOException into an unchecked one, so callers need no throws
            // clause.
            throw new UnsupportedOperationException(ioe);
        }
    }

    /**
     * Same as the String overload but MACs the given bytes directly, with no charset step.
     */
    public static String encodeMacAsString(String macType, String key, byte[] data) {
        try {
            return new String(Hex.encodeHex(encodeMac(macType, key, data)));
        } catch (IOException ioe) {
            throw new UnsupportedOperationException(ioe);
        }
    }

    /**
     * Generates a random 256-bit AES key; isUnlimitedStrengthPolicyAvailable tells whether the
     * JVM's crypto policy permits using a key of that size.
     */
    public static SecretKey createAESKey() throws CryptographyException {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            int keySize = 256;
            kgen.init(keySize);
            return kgen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException("Error generating AES Key ", e);
        }
    }

    public static boolean isUnlimitedStrengthPolicyAvailable() {
        try {
            // getMaxAllowedKeyLength returns Integer.MAX_VALUE under an unrestricted policy and a
            // smaller limit under a restricted one; 256 is the size createAESKey produces.
            return Cipher.getMaxAllowedKeyLength("AES")>=256;
        }catch(NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * The decoded bytes are used as they are; their length is not checked here, so a key of the
     * wrong size only fails when a cipher is initialised with it.
     */
    public static SecretKey convertBase64KeyToSecretKey(String base64AESKey) throws IOException {
        byte[] rawAesKey = Base64.decode(base64AESKey);
        return new SecretKeySpec(rawAesKey, "AES");
    }

    /**
     * Returns the low-order n bytes of the value's big-endian two's complement form, where n is
     * from 1 to 8; anything else throws IllegalArgumentException. Example: 258 with n = 2 comes
     * from the eight bytes 00 00 00 00 00 00 01 02, copied from offset 6 to give 01 02; -1 with n
     * = 3 gives FF FF FF.
     */
    public static byte[] get2ComplementRepForLong(long value, int numberOfBytesFor2ComplementRepresentation) {
        if ((numberOfBytesFor2ComplementRepresentation<1) || (numberOfBytesFor2ComplementRepresentation>8)) {
            throw new IllegalArgumentException();
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.putLong(value);
        byte[] longRep = byteBuffer.array();

        if (numberOfBytesFor2ComplementRepresentation==8) {
            return longRep;
        }
        byte[] byteRep = new byte[numberOfBytesFor2ComplementRepresentation];
        System.arraycopy(longRep, (8-numberOfBytesFor2ComplementRepresentation), byteRep, 0, numberOfBytesFor2ComplementRepresentation);

        return byteRep;
    }

    /**
     * Turns a DER ECDSA signature, SEQUENCE { r, s }, into the fixed 64-byte r followed by s form
     * used by JWS for 32-byte curves such as P-256.
     */
    public static byte[] convertDEREncodedSignatureToJWSConcatenated(byte[] derEncodedSignatureValue) throws IOException {
        ASN1InputStream asn1InputStream = new ASN1InputStream(derEncodedSignatureValue);
        ASN1Primitive asn1Primitive = asn1InputStream.readObject();
        asn1InputStream.close();
        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(asn1Primitive);

        ASN1Integer rASN1 = (ASN1Integer)asn1Sequence.getObjectAt(0);
        ASN1Integer sASN1 = (ASN1Integer)asn1Sequence.getObjectAt(1);

        X9IntegerConverter x9IntegerConverter = new X9IntegerConverter();

        // integerToBytes fixes each value at 32 bytes: a DER integer of 33 bytes with a leading 00
        // sign byte drops it, and a 31-byte value gets a leading zero, so each half always fills
        // exactly 32 bytes.
        byte[] r = x9IntegerConverter.integerToBytes(rASN1.getValue(), 32);
        byte[] s = x9IntegerConverter.integerToBytes(sASN1.getValue(), 32);

        byte[] concatenatedSignatureValue = new byte[64];
        System.arraycopy(r, 0, concatenatedSignatureValue, 0, 32);
        System.arraycopy(s, 0, concatenatedSignatureValue, 32, 32);

        return concatenatedSignatureValue;
    }

    /**
     * Encrypts the low n bytes of the counter with AES-CTR from the Bouncy Castle provider, and
     * returns them Base64-encoded. The IV comes from the hash bytes, and n is between 1 and 8.
     */
    public static String encryptCTR(byte[] concatenatedHashValue, Long turnoverCounter, SecretKey symmetricKey, int turnOverCounterLengthInBytes) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // The hash is copied to the front of a 16-byte IV, with zeros after it; more than 16 bytes
        // of hash makes put throw BufferOverflowException.
        ByteBuffer byteBufferIV = ByteBuffer.allocate(16);
        byteBufferIV.put(concatenatedHashValue);

        byte [] IV = byteBufferIV.array();

        ByteBuffer byteBufferData = ByteBuffer.allocate(16);
        byteBufferData.putLong(turnoverCounter.longValue());

        byte [] data = byteBufferData.array();

        byte[] turnOverCounterByteRep = get2ComplementRepForLong(turnoverCounter, turnOverCounterLengthInBytes);

        // The first n bytes of the 16-byte block are overwritten with the counter's n-byte two's
        // complement form from get2ComplementRepForLong, which rejects an n outside 1 to 8.
        System.arraycopy(turnOverCounterByteRep, 0, data, 0, turnOverCounterByteRep.length);

        IvParameterSpec ivSpec = new IvParameterSpec(IV);

        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, symmetricKey, ivSpec);

        // In CTR mode each output byte is the input byte XOR the keystream, so the first n output
        // bytes depend only on the n counter bytes at the front of data; only those are kept
        // below.
        byte[] encryptedTurnOverValueComplete = cipher.doFinal(data);
        byte[] encryptedTurnOverValue = new byte[turnOverCounterLengthInBytes];
        System.arraycopy(encryptedTurnOverValueComplete, 0, encryptedTurnOverValue, 0, turnOverCounterLengthInBytes);

        return Base64.encodeBytes(encryptedTurnOverValue);
    }

    /**
     * Reads the whole stream into memory, signs it with the named algorithm, for example
     * SHA256withRSA, and returns the signature as Base64 text.
     */
    public static String signData(PrivateKey privateKey, String signAlgorithm, InputStream data) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, IOException {
        Signature sign = Signature.getInstance(signAlgorithm);
        sign.initSign(privateKey);
        sign.update(BaseFileUtils.getBytes(data));

        return Base64.encodeBytes(sign.sign());
    }

    /**
     * Expects an RSA private key given as hex text of its PKCS#8 DER encoding; bytes that are not
     * valid PKCS#8 make generatePrivate throw InvalidKeySpecException.
     */
    public static PrivateKey createPrivateKey(String privateKeyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtils.hexStringToByteArray(privateKeyString)));
    }

    /**
     * Builds an in-memory JKS store holding a new RSA key pair and its self-signed certificate for
     * hostname and the extra addresses and names. Both entries are protected by the per-run
     * in-memory password.
     */
    public static KeyStore getSelfSignedKeyStore(String hostname, String certificateAlias,
                                                 Collection<String> additionalIPAddresses, Collection<String> additionalHostnames) throws CryptographyException {
        try {
            //create the certificate file used for the internal communication channel
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // initialize is never called, so the key size is the provider's default for RSA.
            KeyPair pair = keyGen.generateKeyPair();

            KeyStore ks = getEmptyKeyStore();

            Certificate certificate = CryptographyUtils.createSelfSignedCertificate(pair,
                    certificateAlias, hostname, additionalIPAddresses, additionalHostnames);
            // The callers rely on the fixed aliases: "cert" holds the trusted certificate, and
            // "private" holds the key with the same certificate as its chain.
            ks.setCertificateEntry("cert", certificate);
            ks.setKeyEntry("private", pair.getPrivate(), CryptographyUtils.getInMemoryPassword().toCharArray(), new Certificate[] { certificate });

            return ks;
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Error creating self-signed certificate keystore", e);
            throw new CryptographyException(e);
        }
    }

    public static KeyStore getSelfSignedKeyStoreForLocalHost() throws CryptographyException {
        // The "localhost" value is only used as the certificate host if looking up the local host
        // fails before it is replaced.
        return getSelfSignedKeyStoreForHost(CryptographyUtils.LOCALHOST, null);
    }

    /**
     * The hostname argument is overwritten by the local machine's name once
     * InetAddress.getLocalHost succeeds, so it only takes effect when that lookup fails. Every
     * non-loopback address of each interface is collected, along with any host name that reverse
     * lookup finds for it.
     */
    public static KeyStore getSelfSignedKeyStoreForHost(String hostname, String certificateAlias) throws CryptographyException {
        Set<String> additionalIPs = new HashSet<String>();
        Set<String> additionalHostnames = new HashSet<String>();

        try {
            //Use the host machine's name and add localhost plus the machine's other names and IP addresses
            InetAddress inetAddress = InetAddress.getLocalHost();
            hostname = inetAddress.getHostName();
            if (!CryptographyUtils.LOCALHOST.equals(hostname)) {
                additionalHostnames.add(CryptographyUtils.LOCALHOST);
            }
            String ipAddr = inetAddress.getHostAddress();
            // The local host's own address is added whether or not it is a loopback address; the
            // interface loop below skips loopback ones.
            additionalIPs.add(ipAddr);
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
                for (InetAddress additionalAddress : Collections.list(inetAddresses)) {
                    String additionalHostAddress = additionalAddress.getHostAddress();
                    String additionalHostName = additionalAddress.getHostName();

                    if (!additionalAddress.isLoopbackAddress()) {
                        //remove any zone index from the end of an IPv6 address
                        if (additionalAddress instanceof Inet6Address && additionalHostAddress.contains("%")) {
                            // Subject alternative name IP entries cannot carry a zone index, so
                            // "fe80::1%eth0" becomes "fe80::1".
                            additionalHostAddress = additionalHostAddress.substring(0, additionalHostAddress.indexOf('%'));
                        }
                        additionalIPs.add(additionalHostAddress);
                        // getHostName falls back to the literal address when reverse lookup finds
                        // no name, so only real names get through this test. The sets drop
                        // duplicates.
                        if (!additionalHostName.equals(additionalAddress.getHostAddress())) { //If we have a hostname that isn't just an IP, add it to the list
                            additionalHostnames.add(additionalHostName);
                        }
                    }
                }
            }
        } catch (UnknownHostException | SocketException e) {
            // Lookup failures are only logged; whatever hostname and addresses were gathered
            // before the failure are still used.
            logger.log(Logger.LOG_DEBUG, "Error getting hostnames and/or IP addresses of current host", e);
        }
        return getSelfSignedKeyStore(hostname, certificateAlias, additionalIPs, additionalHostnames);
    }

    public static KeyStore getSelfSignedKeyStoreForHost(String hostname, String certificateAlias, List<String> additionalIPAddresses, List<String> additionalHostnames) throws CryptographyException {
        // Passes the caller's lists straight through; unlike the two-argument overload, no
        // addresses or names are discovered.
        return getSelfSignedKeyStore(hostname, certificateAlias, additionalIPAddresses, additionalHostnames);
    }

    public static KeyStore getEmptyKeyStore() throws Exception {
        try {
            // Always uses the JKS type, whatever the JVM default is, and initialises it empty with
            // the per-run in-memory password.
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, CryptographyUtils.getInMemoryPassword().toCharArray());

            return ks;
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Error creating empty certificate keystore", e);
            throw e;
        }
    }

    /**
     * keystore is a classpath resource name resolved to a file path, so it must exist as a plain
     * file rather than inside a jar. It is opened with the configured key store password
     * (Keystore.Password), or with the in-memory password when none is configured.
     */
    public static KeyStore getFileKeyStore(String keystore, String keystoreType) throws Exception {
        KeyStore ks = null;

        try (InputStream inputStream = new FileInputStream(
                        CryptographyUtils.class.getClassLoader().getResource(keystore).getFile())) {
            ks = KeyStore.getInstance(keystoreType);
            // Takes the configured password when it is non-null; otherwise it falls back to the
            // in-memory password, which a file written in an earlier run will not match.
            String password = PropertyRegistry.getCoreConfigs().getKeyStorePassword();
            ks.load(inputStream, (password != null ? password : CryptographyUtils.getInMemoryPassword()).toCharArray());
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Error loading keystore '" + keystore + "' of type '" + keystoreType + "'", e);
            throw e;
        }

        return ks;
    }

    /**
     * By default, an in-memory keystore is created that has a uuid as the password.
     * @return The password for the in-memory keystore.
     */
    public static String getInMemoryPassword() {
        return inMemoryPassword;
    }



    /**
     * Return a String representation of all certificates in the configured keystore that are trusted
     *
     * @return String Output of certificates
     */
    public static String printKeystoreTrustedCertificates() {
        // Loads the key store with the password from loadAndDecrypt, then lists the certificates
        // it trusts. Failures are returned as the exception message instead of being thrown.
        try {
            //Build a keystore from the existing config details.
            String password = loadAndDecrypt();
            KeyStore keyStore = loadKeyStore(password);

            return printTrustedCertificates(keyStore);
        } catch (CryptographyException ce) {
            return ce.getMessage();
        }
    }

    /**
     * For the default environment of the JVM, return a String representation of all certificates that are trusted
     *
     * @return String Output of certificates
     */
    public static String printTrustedCertificates() {
        // Passing null makes TrustManagerFactory use the JVM's default trust store.
        return printTrustedCertificates(null);
    }

    /**
     * Return a String representation of all certificates (from the specific keystore) that are trusted. If keystore is null, the default values from the JVM are used.
     *
     * @param keystore Keystore to use, or null to let TrustManagerFactory determine which one to use from the current JVM
     * @return String Output of certificates
     */
    public static String printTrustedCertificates(KeyStore keystore) {

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // A null keystore makes init use the JVM's default trust material instead of a given
            // store.
            trustManagerFactory.init(keystore);
            List<TrustManager> trustManagers = Arrays.asList(trustManagerFactory.getTrustManagers());

            StringBuilder certificateDetails = new StringBuilder("Trusted Certificate Details: ").append(System.lineSeparator());
            for (TrustManager manager : trustManagers) {
                // The cast assumes each manager from the default algorithm is an X509TrustManager.
                // Each accepted issuer becomes one line of output.
                for (X509Certificate c : ((X509TrustManager) manager).getAcceptedIssuers()) {
                    certificateDetails.append(printCertificateDetails(c));
                    certificateDetails.append(System.lineSeparator());
                }
            }
            // trim drops the line separator after the last certificate and any trailing
            // whitespace.
            return certificateDetails.toString().trim();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Errors are returned as the output text, so callers always receive a String.
            return e.getMessage();
        }
    }


    /**
     * Return a String representation of a specific certificate
     *
     * @param certificate certificate
     * @return String certificate information, or null if the certificate is null
     */
    public static String printCertificateDetails(Certificate certificate) {

        // Null maps to a null result rather than an exception.
        if (certificate == null) {
            return null;
        }

        StringBuilder certificateDetails = new StringBuilder();
        certificateDetails.append(certificate.getType()).append(":");

        if (certificate instanceof  X509Certificate) {
            // For X.509 certificates this gives one line of subject, issuer, validity range,
            // serial, signature algorithm, version, such as 3 for v3, and SHA-256 and SHA-1
            // fingerprints; other certificate types fall back to their toString.
            certificateDetails.append(" Subject [").append(((X509Certificate)certificate).getSubjectX500Principal()).append("]");
            certificateDetails.append(" Issuer [").append(((X509Certificate)certificate).getIssuerX500Principal()).append("]");
            certificateDetails.append(" Validity [");
            certificateDetails.append(((X509Certificate)certificate).getNotBefore()).append(" - ");
            certificateDetails.append(((X509Certificate)certificate).getNotAfter()).append("]");
            certificateDetails.append(" Serial [").append(((X509Certificate)certificate).getSerialNumber()).append("]");
            certificateDetails.append(" Algorithm [").append(((X509Certificate)certificate).getSigAlgName()).append("]");
            certificateDetails.append(" Version [").append(((X509Certificate)certificate).getVersion()).append("]");
            certificateDetails.append(" Fingerprints SHA-256 [").append(getFingerprint(certificate, "SHA-256")).append("]");
            certificateDetails.append(" SHA-1 [").append(getFingerprint(certificate, "SHA-1")).append("]");
        } else {
            certificateDetails.append(certificate.toString());
        }


        return certificateDetails.toString();
    }

    /**
     * Return the fingerprint of a certificate as a hex string
     *
     * @param cert certificate
     * @param digestAlgorithm Digest algorithm such as SHA-256, SHA-1 etc
     * @return String hex fingerprint, or null if it could not be calculated
     */
    public static String getFingerprint(Certificate cert, String digestAlgorithm) {
        // Hashes the certificate's DER encoding with the named digest and returns the result as
        // hex text, so the SHA-256 fingerprint is 32 bytes written as hex. An unknown algorithm or
        // an encoding failure returns null instead of throwing.
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            md.update(cert.getEncoded());
            return StringUtils.byteArrayToHexString(md.digest());
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return null;
        }
    }
}
