package com.lorvemex.core.json.module;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.json.deserializer.LorvemexCoreDeserializers;
import com.lorvemex.core.json.mixin.entity.BaseEntityComplexKeyMixIn;
import com.lorvemex.core.json.mixin.entity.BaseEntityKeyMixIn;
import com.lorvemex.core.json.mixin.exception.XMLExceptionMixIn;
import com.lorvemex.core.utilities.XMLException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * This module will register all MixIns on all required serialisable objects which are contained within our core projects. 
 */
public class CoreMixInModule extends SimpleModule
{
	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	public CoreMixInModule()
	{
		// The name and Version identify this module to the ObjectMapper it is registered on.
		super("core-mixins", new Version(1, 0, 0, null, "com.lorvemex.core", "core"));
	}


	@Override
    public void setupModule(Module.SetupContext context)
	{
		// Lets SimpleModule apply anything added to this module itself before the registrations
		// below.
		super.setupModule(context);
		
		// Setup the standard deserializers.
		context.addDeserializers(new LorvemexCoreDeserializers());
		
		// Any mixin serializers should be listed here.
		context.setMixInAnnotations(BaseEntityKey.class, BaseEntityKeyMixIn.class);
		// Each mixin applies to the class it is mapped to, so both key base classes need their own
		// entry.
		context.setMixInAnnotations(BaseEntityComplexKey.class, BaseEntityComplexKeyMixIn.class);
		
		// XMLException goes out without its cause.
		context.setMixInAnnotations(XMLException.class, XMLExceptionMixIn.class);
	}
}
