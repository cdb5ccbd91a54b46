package com.lorvemex.core.utilities;

import com.ibm.wsdl.util.xml.QNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.transform.stream.StreamSource;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaException;
import org.apache.ws.commons.schema.XmlSchemaImport;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.resolver.DefaultURIResolver;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Loading XML schemas from files, streams and WSDL types sections, and collecting their elements
 * and imports.
 */
public class XMLSchemaUtils extends XMLTypeUtils {

	public static XmlSchema readSchema(File directory, String fileName)
			throws FileNotFoundException {
		if (!directory.exists()) {
			throw new FileNotFoundException("Directory not found: " + directory);
		}
		if (!directory.isDirectory()) {
			throw new FileNotFoundException(
					"Directory is not regular directory: " + directory);
		}
		File file = new File(directory, fileName);
		// The stream is handed to the schema reader and is not closed here.
		InputStream inputStream = new FileInputStream(file);
		// Create XMLSchema
		XmlSchemaCollection schemaCol = new XmlSchemaCollection();
		// Imported schemas are replaced by empty schemas
		schemaCol.setSchemaResolver(new IrresolvableURIResolver());
		XmlSchema schema = schemaCol.read(new StreamSource(
				inputStream), null);
		return schema;
	}

	/**
	 * Read schema from a file name
	 * 
	 * @param fileName
	 *            file path where schema file is located
	 * @return schema represented by parsed file
	 * @throws XmlSchemaException
	 */
	public static XmlSchema readSchema(String fileName, URIResolver resolver)
			throws XmlSchemaException {
		InputSource schemaInputSource = null;
		XmlSchema schema = null;

		if (resolver != null) {
			// With a resolver the file name is passed as the schema location, letting the resolver
			// decide where it is read from.
			schemaInputSource = resolver.resolveEntity("", fileName, "");
		} else {
			try {
				schemaInputSource = new InputSource(new FileInputStream(
						fileName));
			} catch (FileNotFoundException e) {
				// A missing file is only logged here; the null input source that follows makes the
				// method throw below.
				logger.log(Logger.LOG_DEBUG, e.getMessage());
			}
		}

		if (schemaInputSource != null) {
			XmlSchemaCollection schemaCollection = new XmlSchemaCollection();

			if (resolver != null) {
				schemaCollection.setSchemaResolver(resolver);
			}
			schema = schemaCollection.read(schemaInputSource, null);
		} else {
			throw new XmlSchemaException("Failed to find schema at "
					+ fileName);
		}
		return schema;
	}

	/**
	 * @param inputStream
	 * @param resolver
	 * @see #readSchema(String, URIResolver)
	 * @return schema read from the stream
	 * @throws XmlSchemaException
	 */
	public static XmlSchema readSchema(InputStream inputStream,
			URIResolver resolver) throws XmlSchemaException {
		InputSource schemaInputSource = new InputSource(inputStream);
		XmlSchemaCollection schemaCollection = new XmlSchemaCollection();

		if (resolver != null) {
			schemaCollection.setSchemaResolver(resolver);
		}
		return schemaCollection.read(schemaInputSource, null);
	}

	/**
	 * Read schema
	 * 
	 * @param file
	 *            containing schema
	 * @return schema represented by file
	 * @throws FileNotFoundException
	 */
	public static XmlSchema readSchema(File file) throws FileNotFoundException {
		InputStream is = new FileInputStream(file);
		// The stream opened here is not closed by this method.
		return readSchema(is);
	}

	/**
	 * Read schema
	 * 
	 * @param inputStream
	 *            input stream contain schema
	 * @return schema
	 */
	public static XmlSchema readSchema(InputStream inputStream) {
		XmlSchemaCollection schemaCol = new XmlSchemaCollection();
		XmlSchema schema = null;
		// Parse errors are logged and give null rather than propagating, so callers must check the
		// result.
		try {
			schema = schemaCol.read(new StreamSource(inputStream), null);
		} catch (RuntimeException e) {

			logger.log(Logger.LOG_ERROR, "Error reading schema:", e);
		}
		return schema;
	}

	/**
	 * Get Schema sub-elements from a given Schema object. Only retrieves child
	 * XmlSchemaElement and XmlSchemaAttribute elements. Not necessarily direct
	 * children though.
	 * 
	 * @param schemaObject
	 * @return the found child elements and attributes
	 */
	public static Collection<XmlSchemaObject> getChildElements(
			XmlSchemaObject schemaObject) {
		Collection<XmlSchemaObject> subs = new ArrayList<XmlSchemaObject>();
		// An element adds children only when its type is complex, recursing once into that type;
		// simple-typed elements and other objects give an empty list.
		if (schemaObject instanceof XmlSchemaElement) {
			XmlSchemaElement xse = (XmlSchemaElement) schemaObject;
			if (xse.getSchemaType() instanceof XmlSchemaComplexType) {
				subs.addAll(getChildElements(xse.getSchemaType()));
			}
		} else if (schemaObject instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType xsct = (XmlSchemaComplexType) schemaObject;
			Iterator<?> iterator = xsct.getAttributes().getIterator();
			while (iterator.hasNext()) {
				XmlSchemaObject x = (XmlSchemaObject) iterator.next();
				if (x instanceof XmlSchemaElement
						|| x instanceof XmlSchemaAttribute) {
					subs.add(x);
				}
			}
			// Only a sequence particle is searched; choice or all groups add nothing.
			XmlSchemaParticle xsp = xsct.getParticle();
			if (xsp instanceof XmlSchemaSequence) {
				XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
				Iterator<?> iterator1 = xss.getItems().getIterator();
				while (iterator1.hasNext()) {
					XmlSchemaObject x = (XmlSchemaObject) iterator1.next();
					if (x instanceof XmlSchemaElement
							|| x instanceof XmlSchemaAttribute) {
						subs.add(x);
					}
				}
			}
		}
		return subs;
	}

	/**
	 * Finds all XmlSchemaObject objects inside the WSDL definition. To be more
	 * precise, within the sections under the "types" tag.
	 * 
	 * @param def
	 *            WSDL definition to inspect
	 * @param schemaObjects
	 *            A collection of found XML schema objects
	 * @param schemaResolver
	 * @throws Exception
	 */
	public static void getAllSchemaElements(Definition def,
			Collection<XmlSchemaObject> schemaObjects,
			URIResolver schemaResolver) throws Exception {

		List<XmlSchema> schemas = new ArrayList<XmlSchema>();
		getAllSchemas(def, schemas, schemaResolver);
		for (XmlSchema xmlSchema : schemas) {
			// Only top-level global elements of each schema are added, not types or nested
			// elements.
			Iterator<?> iterator = xmlSchema.getElements().getValues();
			while (iterator.hasNext()) {
				XmlSchemaObject xmlSchemaObj = (XmlSchemaObject) iterator
						.next();
				schemaObjects.add(xmlSchemaObj);
			}
		}
	}

	/**
	 * Collection of all XML schemas
	 * 
	 * @param def
	 * @param schemaObjects
	 * @param schemaResolver
	 * @throws Exception
	 */
	public static void getAllSchemas(Definition def,
			Collection<XmlSchema> schemaObjects, URIResolver schemaResolver)
			throws Exception {

		Types types = def.getTypes();
		if (types != null) {
			// iterate over all types:types elements
			Set<String> visitedLocations = new HashSet<String>();
			Iterator<?> extEle = types.getExtensibilityElements().iterator();
			while (extEle.hasNext()) {

				// only consider sections containing a schema
				Object nextEl = extEle.next();
				Element schemaEle;
				if (nextEl instanceof Schema) {
					Schema typesEle = (Schema) nextEl;
					schemaEle = typesEle.getElement();
				} else if (nextEl instanceof UnknownExtensibilityElement) {
					UnknownExtensibilityElement typesEle = (UnknownExtensibilityElement) nextEl;
					schemaEle = typesEle.getElement();
				} else {
					continue;
				}

				if (QNameUtils.matches(schema2001, schemaEle)
						|| QNameUtils.matches(schema2000, schemaEle)
						|| QNameUtils.matches(schema1999, schemaEle)) {

					// A schema object wrapping our definition and related data
					// has been created
					XmlSchemaCollection xscoll = new XmlSchemaCollection();
					xscoll.setSchemaResolver(schemaResolver);
					XmlSchema schema = xscoll.read(schemaEle);
					schemaObjects.add(schema);

					// Now collect all imported inline schemas
					XmlSchemaObjectCollection includes = schema.getIncludes();
					// Only import entries are followed; include and redefine entries are left
					// alone.
					for (int i = 0; i < includes.getCount(); i++) {

						XmlSchemaObject include = includes.getItem(i);
						if (include instanceof XmlSchemaImport) {
							collectImportedSchemas(
									((XmlSchemaImport) include)
											.getSchemaLocation(), schemaObjects,
									schemaResolver, visitedLocations);
						}
					}
				}
			}
		}
	}

	/**
	 * Entry point for collecting of all imported inline schemas
	 * 
	 * @see #getAllSchemas
	 * 
	 * @param importedSchemaLocation
	 * @param schemaObjects
	 * @param schemaResolver
	 * @param visitedLocations
	 */
	private static void collectImportedSchemas(String importedSchemaLocation,
			Collection<XmlSchema> schemaObjects, URIResolver schemaResolver,
			Set<String> visitedLocations) {
		// Recurses into each import's imports; imports without a location and locations already
		// visited are skipped.
		if (importedSchemaLocation == null
				|| !visitedLocations.add(importedSchemaLocation)) {
			return;
		}
		XmlSchema importedSchema = readSchema(importedSchemaLocation,
				schemaResolver);
		if (importedSchema != null) {
			schemaObjects.add(importedSchema);

			XmlSchemaObjectCollection includes = importedSchema.getIncludes();
			for (int i = 0; i < includes.getCount(); i++) {

				XmlSchemaObject include = includes.getItem(i);
				if (include instanceof XmlSchemaImport) {
					collectImportedSchemas(
							((XmlSchemaImport) include).getSchemaLocation(),
							schemaObjects, schemaResolver, visitedLocations);
				}
			}
		}
	}

	/**
	 * Resolver that supplies an empty schema for the target namespace, or,
	 * when a path is given, reads the schema location relative to that path.
	 */
	private static class IrresolvableURIResolver extends DefaultURIResolver
			implements URIResolver {
		private String path = null;
		private final String EMPTY_SCHEMA_PART1 = "<xs:schema version=\"1.0\" "
				+ "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" ";

		public IrresolvableURIResolver(String path) {
			this.path = path;
		}

		public IrresolvableURIResolver() {
			super();
		}

		@Override
		public InputSource resolveEntity(String targetNamespace,
				String schemaLocation, String baseUri) {

			// Any resolved location is replaced by an empty source to avoid the irresolvable
			// warning; its content is then set below.
			InputSource result = super.resolveEntity(targetNamespace,
					schemaLocation, baseUri);

			if (result != null) {

				// Prevent irresolvable warning
				result = new InputSource();
			}

			if (path == null) {

				StringBuilder builder = new StringBuilder();
				builder.append(EMPTY_SCHEMA_PART1);
				builder.append(" targetNamespace=\"");
				builder.append(targetNamespace);
				builder.append("\" />");

				result.setCharacterStream(new StringReader(builder.toString()));
			} else {

				try {
					// With a path the location is read relative to that directory; a missing file
					// leaves the source with no stream.
					InputStream inputStream = new FileInputStream(path
							+ File.separator + schemaLocation);
					result.setByteStream(inputStream);
				} catch (FileNotFoundException e) {
				}
			}

			return result;
		}
	}

	private static Logger logger = Logger.getLogger(XMLSchemaUtils.class);
}
