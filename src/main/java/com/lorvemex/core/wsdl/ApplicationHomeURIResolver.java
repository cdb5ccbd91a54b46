package com.lorvemex.core.wsdl;

import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.ws.commons.schema.resolver.URIResolver;
import org.xml.sax.InputSource;

public class ApplicationHomeURIResolver implements URIResolver {

    /**
     * The paths carry separators on both sides, so the home path must not end with one.
     */
    public static String WSDL_PATH = File.separatorChar + "WSDL" + File.separatorChar;
    public static String XSD_PATH = File.separatorChar + "Schema" + File.separatorChar;

    private String applicationDataHome;

    /**
     * Creates an instance of this class detecting application
     * data home path by default.
     */
    public ApplicationHomeURIResolver() {
        // The no-argument form always uses the registry's application data home.
        applicationDataHome = PropertyRegistry.getApplicationDataHome();
    }

    /**
     * Creates an instance of this class and sets a custom
     * application data home path
     */
    public ApplicationHomeURIResolver(String path) {
        // A null path falls back to the registry value, but an empty one is kept as given.
        if (path != null)
            applicationDataHome = path;
        else
            applicationDataHome = PropertyRegistry.getApplicationDataHome();
    }

    /**
     * Changes the application data home that will be used
     * to resolve the xsd location.
     */
    protected void setApplicationDataHome(String path) {
        applicationDataHome = path;
    }

    /**
     * Resolves the imported schema location href or the schema locations
     * given in the import tag based on the base uri.
     */
    /* (non-Javadoc)
     * @see org.apache.ws.commons.schema.resolver.URIResolver#resolveEntity(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public InputSource resolveEntity(String targetNamespace, String schemaLocationUri, String baseUri) {
        File file = null;
        String filePath = schemaLocationUri;

        // We are first going to check if the schemaLocation
        // is relative to the baseUri.
        // If so, such a location is valid
        // and the corresponding entity should be resolved locally.
        //
        if (StringUtils.notEmpty(baseUri)) {
            // first check if baseURI is in File format
            file = new File(baseUri);
            if (file.exists() && file.isFile()) {
                // The schema location is taken as relative to the folder holding the base file,
                // and a separator is added only when it lacks one, so "a.xsd" with base
                // "/x/b.wsdl" gives "/x/a.xsd".
                filePath = file.getParent() +
                           (schemaLocationUri.startsWith(File.separator) ?
                           schemaLocationUri : File.separator + schemaLocationUri);
            } else { // may be base URI is in URL format
                // there can be two cases:
                // either URL format like file:/path or URL format like file:///path
                if (baseUri.startsWith("file:")) {
                    try {
                        URL baseURL = new URL(baseUri);
                        filePath = new File(baseURL.getPath()).getParent() +
                                   (schemaLocationUri.startsWith(File.separator) ?
                                   schemaLocationUri : File.separator + schemaLocationUri);
                    }
                    catch (MalformedURLException ex) {
                    }
                }
            }
        }

        // When the base URI gave nothing, this tries the schema location as given, relative to the
        // working directory.
        file = new File(filePath);
        if (file.exists()) {
            try {
                // The caller takes ownership of the opened stream; it is never closed here.
                return new InputSource(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // file stream opening fails; fall through
            }
        }

        // The above resolution has failed.
        // So we are going to get the path of the resource based on the schemaLocationUri.
        // Try first picking XSD_PATH or WSDL_PATH dir based on the file extension
        String path = schemaLocationUri;
        String ext = FileUtils.getFileExtension(schemaLocationUri);
        // Only a case-insensitive "xsd" extension is looked up under the Schema folder; any other
        // extension, or none, goes to the WSDL folder.
        if ("xsd".equalsIgnoreCase(ext)) {
            path = (applicationDataHome + XSD_PATH + schemaLocationUri);
        }
        else {
            path = (applicationDataHome + WSDL_PATH + schemaLocationUri);
        }

        file = new File(path);
        if (file.exists()) {
            try {
                return new InputSource(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // file stream opening fails; return null
            }
        }

        // if all resolutions fail return null
        // so the default resolution will pick up the schema
        return null; 
    }
}
