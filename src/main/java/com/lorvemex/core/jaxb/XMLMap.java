/*
 * Exposes a String-keyed HashMap to JAXB as a sequence of SingleMapElement entries. A private
 * getter and setter pair converts between the map's contents and that array.
 */
package com.lorvemex.core.jaxb;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Map", propOrder = { "mapElementArray" })
public class XMLMap<V> extends HashMap<String, V> {
    private static final long serialVersionUID = 1L;

    // Builds a new array on every call, sized to the map. An empty map gives a zero-length array,
    // and entries follow HashMap iteration order.
    @XmlElement(name = "SingleMapElement", type = SingleMapElement.class)
    private SingleMapElement<V>[] getMapElementArray() {
        @SuppressWarnings("unchecked")
        SingleMapElement<V>[] retVal = new SingleMapElement[this.size()];
        int count = 0;
        // count advances once per key, so after the loop every slot of the size()-long array is
        // filled.
        for (String name : this.keySet()) {
            V value = this.get(name);
            SingleMapElement<V> singleMapElement = new SingleMapElement<>(name, value);
            retVal[count] = singleMapElement;
            count++;
        }
        return retVal;
    }

    // Adds entries to the existing contents without clearing them. A repeated name keeps the value
    // of its last element.
    private void setMapElementArray(SingleMapElement<V>[] singleMapElements) {
        for (SingleMapElement<V> singleMapElement : singleMapElements) {
            this.put(singleMapElement.getName(), singleMapElement.getValue());
        }
    }
}
