package com.lorvemex.core.web.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessMetaData;
import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.web.siteMap.SiteMapRegistry;
import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Finding the url mapping of a request url, and taking a mapped process's inputs from the request.
 * Input building needs an EL implementation (org.glassfish:javax.el) on the class path.
 */
class UrlMappingTest
{
	private static IUrlProcessMapping mapping(String prefix, String... parameters)
	{
		Map<String, IUrlParameter> urlParameters = new HashMap<>();
		for (String name : parameters)
		{
			urlParameters.put(name, FakeWeb.bean(IUrlParameter.class, new HashMap<>(Map.of("Name", name))));
		}
		return FakeWeb.bean(IUrlProcessMapping.class, new HashMap<>(Map.of("UrlPrefix", prefix, "UrlParameters", urlParameters)));
	}

	@Test
	void urlFindsTheMappingOfItsLongestPrefix()
	{
		SiteMapRegistry.SiteMap siteMap = new SiteMapRegistry.SiteMap();
		IUrlMapping shop = mapping("/shop");
		IUrlMapping admin = mapping("/shop/admin");
		IUrlMapping shopping = mapping("/shopping");
		siteMap.addMapping(shop);
		siteMap.addMapping(admin);
		siteMap.addMapping(shopping);

		assertEquals(shop, siteMap.findMappingForUrl("/shop"));
		assertEquals(shop, siteMap.findMappingForUrl("/shop/basket"));
		assertEquals(admin, siteMap.findMappingForUrl("/shop/admin/users"));
		assertEquals(shopping, siteMap.findMappingForUrl("/shopping"));
		assertNull(siteMap.findMappingForUrl("/shopx"));
	}

	@Test
	void mappedParametersBecomeProcessInputs()
	{
		IApplicationProcessDataType qty = new ApplicationProcessDataType("qty", Integer.class.getName());
		IApplicationProcessDataType tags = new ApplicationProcessDataType("tags", List.class.getName());
		IApplicationProcessDataType suffix = new ApplicationProcessDataType("urlSuffix", String.class.getName());
		IApplicationProcessDataType unmapped = new ApplicationProcessDataType("ignored", String.class.getName());
		IApplicationProcessMetaData metaData = FakeWeb.bean(IApplicationProcessMetaData.class,
				new HashMap<>(Map.of("Inputs", new IApplicationProcessDataType[] { qty, tags, suffix, unmapped })));
		IUIProcessDef processDef = FakeWeb.bean(IUIProcessDef.class, new HashMap<>(Map.of("MetaData", metaData)));

		Map<String, Object> attributes = new HashMap<>();
		attributes.put("lorvemex.servlet.UrlMapping", mapping("/shop", "qty", "tags"));
		attributes.put("lorvemex.servlet.UrlSuffix", "/basket");
		IApplicationProcessData data = new WebUrlProcessInputDataBuilder()
				.buildInputData(FakeWeb.request("qty=3&tags=a&tags=b&ignored=x", attributes), processDef);

		assertEquals(3, data.get(qty));
		assertEquals(List.of("a", "b"), data.get(tags));
		assertEquals("/basket", data.get(suffix));
		assertFalse(data.containsNotNullData(unmapped));
	}
}
