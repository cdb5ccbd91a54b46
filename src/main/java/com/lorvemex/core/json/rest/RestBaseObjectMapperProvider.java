/*
 * Builds and hands out one Jackson ObjectMapper configured for the REST layer. JAXB annotations
 * are read first and Jackson's own second, empty values are left out of output, and unknown input
 * properties are ignored. The core and database mix-in modules and a registry-based mix-in
 * resolver are installed. Every getContext call returns that same shared instance, whatever type
 * is asked for, and addMixInToMapper and addModule change it in place for all users. Subclasses
 * can adjust the mapper after construction, or swap the resolver and Jackson introspector through
 * the protected factory methods.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.database.list.DatabaseMixInModule;
import com.lorvemex.core.json.introspector.LorvemexJaxbAnnotationIntrospector;
import com.lorvemex.core.json.introspector.LorvemexJsonAnnotationIntrospectorPair;
import com.lorvemex.core.json.mixin.JsonRegistryMixInResolver;
import com.lorvemex.core.json.module.CoreMixInModule;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

public class RestBaseObjectMapperProvider implements IRestObjectMapperProvider
{
	private static final String JAXB_INSPECTION_ALGORITHM_PROPERTY = "Json.Inspection.Jaxb";

    private static enum JaxbInspectionAlgorithm { JACKSON, LORVEMEX }
    /**
     * Read once when the class loads and defaults to LORVEMEX; it must be exactly JACKSON or
     * LORVEMEX, since valueOf in the constructor throws IllegalArgumentException for any other
     * value.
     */
    private static final String JAXB_INSPECTION_ALGORITHM = PropertyRegistry.getCoreConfigs().getProperty(JAXB_INSPECTION_ALGORITHM_PROPERTY, JaxbInspectionAlgorithm.LORVEMEX.name());
	
    private final ObjectMapper mapper;
    private Module[] mixInModules = {new CoreMixInModule(), new DatabaseMixInModule() };
    
    protected boolean verbose = true;
    

	public RestBaseObjectMapperProvider()
	{
	    this(true);
	}

	public RestBaseObjectMapperProvider(boolean verbose)
	{
	    this.verbose = verbose;
		this.mapper = new ObjectMapper();
        
        JaxbInspectionAlgorithm jaxbInspectionAlgorithm = JaxbInspectionAlgorithm.valueOf(JAXB_INSPECTION_ALGORITHM);
        final JaxbAnnotationIntrospector primary = createJaxbAnnotationIntrospector(jaxbInspectionAlgorithm);
        // Null stops the introspector from forcing a fixed name on @XmlValue properties, so their
        // name comes from the accessor instead.
        primary.setNameUsedForXmlValue(null);
       
        // NON_EMPTY omits nulls and empty values such as empty strings, collections and arrays;
        // USE_WRAPPER_NAME_AS_PROPERTY_NAME names a wrapped collection after its wrapper element.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
              .enable(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME)
              .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
              .setAnnotationIntrospector(LorvemexJsonAnnotationIntrospectorPair.create(primary, createJacksonAnnotationIntrospector()))
              .setMixInResolver(createMixInResolver())
              .registerModules(mixInModules);
	}
	
    /**
     * Create an AnnotationIntrospector implementation for JAXB annotations,
     * either Jackson's own or the Lorvemex one.
     */
    private JaxbAnnotationIntrospector createJaxbAnnotationIntrospector(JaxbInspectionAlgorithm jaxbInspectionAlgorithm)
    {
        TypeFactory typeFactory = mapper.getTypeFactory();
        switch(jaxbInspectionAlgorithm)
        {
            case JACKSON:
                return new JaxbAnnotationIntrospector(typeFactory);
            case LORVEMEX:
            default:
                return new LorvemexJaxbAnnotationIntrospector(typeFactory);
        }
    }

    /**
     * Add a Mix In class for a particular type of object to the objectMapper
     * WARNING: This should only be used in exceptional circumstances, and other Mix In methods should be considered first.
     * 
     * @param target
     * @param mixinSource
     */
    @Override
    public void addMixInToMapper(Class<?> target, Class<?> mixinSource)
    {
        // Jackson caches serializers per type, so a mix-in added after a type was already handled
        // may have no effect on it.
        this.mapper.addMixIn(target, mixinSource);
    }
    
    /**
     * Add a module (or a MixInModule).
     * WARNING: This should only be used in exceptional circumstances, and other Module methods should be considered first.
     * @param module
     */
    @Override
    public void addModule(Module module)
    {
        this.mapper.registerModule(module);
    }
    
    @Override
    public ObjectMapper getContext(Class<?> type)
    {
        return this.mapper;
    }
    
	@Override
    public ObjectMapper getObjectMapper()
    {
		return this.mapper;
    }


    protected JsonRegistryMixInResolver createMixInResolver()
    {
        return new JsonRegistryMixInResolver();
    }

    protected JacksonAnnotationIntrospector createJacksonAnnotationIntrospector()
    {
        return new JacksonAnnotationIntrospector();
    }
}
