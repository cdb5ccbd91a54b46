/*
 * Sends core types through JsonSerializerUtil and JsonDeserializerUtil in the CLASS, QNAME, TYPED
 * and SIMPLE formats, and checks either the exact JSON or the value read back. Some output is
 * shaped by mix-ins registered in the JsonMixInProviderRegistry singleton before serialising.
 * Other tests check how list elements, paged lists and process data are written. TypeResolver's id
 * for a JAXB class is checked to resolve back to the same type.
 */
package com.lorvemex.core.json;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.config.HandlerConfig;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.dates.json.LocalTimeMixIn;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.ModifiableSimpleListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil.Format;
import com.lorvemex.core.json.serializer.typed.TypeResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/** Core types through the REST layer's JSON serialisers and deserializers. */
class CoreJsonRoundTripTest {

	@Test
	void localTimeRoundTrips() throws Exception {
		// The mix-in is registered before serialising, so LocalTime is written as just its hour,
		// minute and second fields.
		JsonMixInProviderRegistry.getInstance().registerMixIn(LocalTime.class, LocalTimeMixIn.class);
		String json = JsonSerializerUtil.getInstance(Format.CLASS).getUnformattedJSON(LocalTime.getInstance(13, 45, 10));
		assertEquals("{\"hour\":13,\"minute\":45,\"second\":10}", json);
		LocalTime time = JsonDeserializerUtil.getInstance(Format.CLASS).createFromJSON(json, LocalTime.class);
		// Reading back into LocalTime must give the same three fields.
		assertEquals(Arrays.asList(13, 45, 10), Arrays.asList(time.getHour(), time.getMinute(), time.getSecond()));
	}

	@Test
	void mixInByNameForAJdkClass() {
		// Registered by class names for a JDK class, the default provider then resolves Thread to
		// the named mix-in class.
		JsonMixInProviderRegistry.getInstance().registerMixIn(Thread.class.getName(), LocalTimeMixIn.class.getName());
		assertEquals(LocalTimeMixIn.class, JsonMixInProviderRegistry.getInstance().getDefaultProvider().findMixInClassFor(Thread.class));
	}

	@Test
	void typedValuesKeepTheirTypes() throws Exception {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("long", 7L);
		values.put("qname", new QName("http://www.lorvemex.com/core", "x"));
		values.put("date", new Date(1000));
		String json = JsonSerializerUtil.getInstance(Format.CLASS).getUnformattedJSON(values);
		// Map equality needs each value back with its own type: a Long, a QName and a Date, not a
		// plain number or string.
		assertEquals(values, JsonDeserializerUtil.getInstance(Format.CLASS).createFromJSON(json, Map.class));
	}

	@Test
	void listElementsCarryTheirQName() throws Exception {
		String json = JsonSerializerUtil.getInstance(Format.QNAME).getUnformattedJSON(new SimpleListElement("k1", "first"));
		// The @qname property names the element's type with the core prefix, and the reader uses
		// it to pick the class.
		assertEquals("{\"@qname\":\"core:simpleListElement\",\"description\":\"first\",\"key\":\"k1\"}", json);
		ISimpleListElement<?> read = JsonDeserializerUtil.getInstance(Format.QNAME).createFromJSON(json, ISimpleListElement.class);
		// Reading through the interface gives SimpleListElement, chosen from the @qname value.
		assertEquals(SimpleListElement.class, read.getClass());
		assertEquals("k1", read.getKey());
		assertEquals("first", read.getDescription());

		ModifiableSimpleListElement<Object> modifiable = new ModifiableSimpleListElement<Object>(new SimpleListElement("k2", "second"));
		modifiable.setDescription("changed");
		// The modifiable wrapper writes its own qname and the changed description, along with the
		// key of the element it wraps.
		assertEquals("{\"@qname\":\"core:modifiableSimpleListElement\",\"description\":\"changed\",\"key\":\"k2\"}",
				JsonSerializerUtil.getInstance(Format.QNAME).getUnformattedJSON(modifiable));
	}

	@Test
	void pagedLists() throws Exception {
		PagedArrayList<Object> list = new PagedArrayList<Object>(new String[0]);
		list.add("a");
		list.add("b");
		list.setRowsPerPage(2);
		list.setCurrentRowOffset(4);
		list.setTotalRows(9);
		String json = JsonSerializerUtil.getInstance(Format.TYPED).getUnformattedJSON(list);
		// TYPED writes rowsPerPage as pageSize, the offset as currentOffset and totalRows 9 as
		// size, rather than the two items held. Whitespace is removed before comparing.
		assertEquals("{\"pageSize\":2,\"currentOffset\":4,\"size\":9,\"list\":[\"a\",\"b\"]}", json.replaceAll("\\s", ""));
		// the core list interfaces are read from JSON arrays into the core lists
		IPagedList<?> paged = JsonDeserializerUtil.getInstance(Format.SIMPLE).createFromJSON("[\"a\",\"b\"]", IPagedList.class);
		// A JSON array read as IPagedList becomes a PagedArrayList holding the array's items.
		assertEquals(PagedArrayList.class, paged.getClass());
		assertEquals(Arrays.asList("a", "b"), paged);
		IDataList<?> data = JsonDeserializerUtil.getInstance(Format.SIMPLE).createFromJSON("[1]", IDataList.class);
		// The list equals one holding the Integer 1, so the number is read as an Integer and not
		// as a Long.
		assertEquals(Arrays.asList(1), data);
	}

	@Test
	void pagedListsInTheQNameFormat() throws Exception {
		PagedArrayList<Object> list = new PagedArrayList<Object>(new String[0]);
		list.add("a");
		list.setRowsPerPage(1);
		list.setTotalRows(3);
		String json = JsonSerializerUtil.getInstance(Format.QNAME).getUnformattedJSON(list);
		// No offset is set, so currentOffset is written as 0.
		assertEquals("{\"pageSize\":1,\"currentOffset\":0,\"size\":3,\"list\":[\"a\"]}", json.replaceAll("\\s", ""));
	}

	@Test
	void processDataKeepsItsWholeNumbers() throws Exception {
		ApplicationProcessData data = new ApplicationProcessData();
		data.setData("count", 5);
		String json = JsonSerializerUtil.getInstance(Format.TYPED).getUnformattedJSON(data);
		IApplicationProcessData read = JsonDeserializerUtil.getInstance(Format.TYPED).createFromJSON(json, IApplicationProcessData.class);
		// The expected 5 is an Integer, so the whole number must come back as an Integer, not as a
		// Long or Double.
		assertEquals(5, read.getData("count"));
	}

	@Test
	void typedIdOfARegisteredJaxbClassReadsBack() throws Exception {
		TypeResolver resolver = new TypeResolver();
		// Only the class is passed, and typeFromId must turn the resulting id back into the same
		// JavaType.
		String id = resolver.idFromValueAndType(null, HandlerConfig.class);
		assertEquals(TypeFactory.defaultInstance().constructType(HandlerConfig.class), resolver.typeFromId(null, id));
	}

	/**
	 * A LinkedHashMap subclass, so that a mix-in can target a map type of its own.
	 */
	static class Settings extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * An empty mix-in that adds no annotations.
	 */
	abstract static class SettingsMixIn {
	}

	@Test
	void processDataMapWithAMixInIsOneObject() throws Exception {
		JsonMixInProviderRegistry.getInstance().registerMixIn(Settings.class, SettingsMixIn.class);
		Settings settings = new Settings();
		settings.put("a", 1);
		ApplicationProcessData data = new ApplicationProcessData();
		data.setData("settings", settings);
		String json = JsonSerializerUtil.getInstance(Format.TYPED).getUnformattedJSON(data);
		// The map is written as one plain nested object with no type details around it, and the
		// whole number 1 stays as 1.
		assertEquals("{\"settings\":{\"a\":1}}", json.replaceAll("\\s", ""));
	}
}
