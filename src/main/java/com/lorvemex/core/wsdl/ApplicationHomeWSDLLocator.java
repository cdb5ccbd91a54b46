package com.lorvemex.core.wsdl;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

/**
 * WSDL locator that finds a WSDL document, and the documents it imports, in this order: as an
 * absolute URL; relative to the context (or importing) document; as a file path; under the
 * application data home, in the WSDL folder, or the Schema folder for .xsd files; as a resource of
 * the class loader. The streams it opens are closed by close().
 */
public class ApplicationHomeWSDLLocator implements WSDLLocator {

    private String contextURI;
    private String wsdlURI;
    private ClassLoader classLoader;
    private String baseURI;
    private String latestImportURI;
    /**
     * Every stream that open succeeds in opening stays here until close, even if the caller never
     * reads its InputSource.
     */
    private List<InputStream> openedStreams = new ArrayList<InputStream>();

    /**
     * @param contextURI the location the WSDL URI is relative to; may be null
     * @param wsdlURI the WSDL document's URL, file path or name
     * @param classLoader the class loader tried last; may be null
     */
    public ApplicationHomeWSDLLocator(String contextURI, String wsdlURI, ClassLoader classLoader) {
        this.contextURI = contextURI;
        this.wsdlURI = wsdlURI;
        this.classLoader = classLoader;
    }

    public InputSource getBaseInputSource() {
        URL url = resolve(contextURI, wsdlURI);
        if (url == null)
            return null;
        // This is set before opening, so getBaseURI reports the resolved URL even when opening
        // then fails.
        baseURI = url.toString();
        return open(url);
    }

    public InputSource getImportInputSource(String parentLocation, String importLocation) {
        URL url = resolve(parentLocation, importLocation);
        if (url == null)
            return null;
        // This is set before opening, so it holds the URL even when the open fails.
        latestImportURI = url.toString();
        return open(url);
    }

    /**
     * The resolved URL of the WSDL once getBaseInputSource has found it, else the URI as given.
     */
    public String getBaseURI() {
        return baseURI != null ? baseURI : wsdlURI;
    }

    public String getLatestImportURI() {
        return latestImportURI;
    }

    public void close() {
        for (InputStream in : openedStreams) {
            try {
                in.close();
            } catch (IOException e) {
                // already unusable; nothing more to release
            }
        }
        // The list is cleared so that a second close does not close the same streams again.
        openedStreams.clear();
    }

    private InputSource open(URL url) {
        try {
            InputStream in = url.openStream();
            openedStreams.add(in);
            InputSource source = new InputSource(in);
            source.setSystemId(url.toString());
            return source;
        } catch (IOException e) {
            // On failure no stream is recorded, and the caller gets null as if nothing was found.
            return null;
        }
    }

    private URL resolve(String parent, String location) {
        if (location == null)
            return null;
        try {
            // an absolute URL (file:, http:, jar:, ...), but not a Windows drive path
            if (location.indexOf(':') > 1)
                return new URL(location);
        } catch (MalformedURLException e) {
            // not a URL; try it as a path below
        }
        if (parent != null) {
            File parentFile = new File(parent);
            // A parent that is an existing file resolves the location beside it. For example,
            // parent /w/a.wsdl with location b.xsd gives /w/b.xsd.
            if (parentFile.isFile()) {
                File file = new File(parentFile.getParentFile(), location);
                if (file.isFile())
                    return toURL(file);
            } else {
                try {
                    URL url = new URL(new URL(parent), location);
                    // A file: result counts only if the file exists. Other protocols are returned
                    // without checking.
                    if (!"file".equals(url.getProtocol()) || new File(url.getPath()).isFile())
                        return url;
                } catch (MalformedURLException e) {
                    // the parent is no URL either
                }
            }
        }
        File file = new File(location);
        if (file.isFile())
            return toURL(file);
        String home = PropertyRegistry.getApplicationDataHome();
        if (home != null) {
            // The suffix test ignores case, so "A.XSD" also goes to the Schema folder.
            String folder = location.toLowerCase().endsWith(".xsd") ? ApplicationHomeURIResolver.XSD_PATH : ApplicationHomeURIResolver.WSDL_PATH;
            // The home, folder and location are joined by plain concatenation, with no separator
            // added.
            file = new File(home + folder + location);
            if (file.isFile())
                return toURL(file);
        }
        ClassLoader loader = classLoader != null ? classLoader : ApplicationHomeWSDLLocator.class.getClassLoader();
        // Resource names take no leading slash, so "/x.wsdl" is looked up as "x.wsdl". The result
        // is null when nothing is found.
        return loader.getResource(location.startsWith("/") ? location.substring(1) : location);
    }

    private static URL toURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
