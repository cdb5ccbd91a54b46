/*
 * Registers the bootstrap core classes with a JAXB class collection, each under an element name
 * and a type name in the core namespace. Every class maps to one string that is either a single
 * name or an element,type pair.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.bpel.packaging.MyRole;
import com.lorvemex.core.bpel.packaging.PartnerLink;
import com.lorvemex.core.bpel.packaging.PartnerLinks;
import com.lorvemex.core.bpel.packaging.PartnerRole;
import com.lorvemex.core.bpel.packaging.TypeMapping;
import com.lorvemex.core.bpel.packaging.XJCConfigs;
import com.lorvemex.core.config.DeploymentConfig;
import com.lorvemex.core.config.DeploymentHandlerConfig;
import com.lorvemex.core.config.HandlerConfig;
import com.lorvemex.core.entities.SerializableLockTypeSupport;
import com.lorvemex.core.executor.config.ContextHandlerMapping;
import com.lorvemex.core.mail.EmailMessage;
import com.lorvemex.core.packages.EntityNameDef;
import com.lorvemex.core.servers.ServerConfiguration;
import com.lorvemex.core.servers.ServerConfigurations;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class JAXBCoreClassesRegistrar implements IJAXBClassesRegistrar {

    public void registerClasses(IJAXBClassCollection classCollection) {
        registerBootstrapClasses(classCollection);
    }

    private static void registerBootstrapClasses(IJAXBClassCollection classCollection) {
        // Each value is either one name used for both element and type, or "element,type". For
        // example, "a,b" gives element a and type b, while "deployment" gives deployment for both.
        Map<Class<?>, String> classes = new HashMap<>();
        classes.put(ContextHandlerMapping.class, "executionContextHandler");
        classes.put(DeploymentConfig.class, "deployment");
        classes.put(DeploymentHandlerConfig.class, "deploymentHandler");
        classes.put(EmailMessage.class, "emailMessage");
        classes.put(EntityNameDef.class, "entityNameDef");
        classes.put(HandlerConfig.class, "handler");
        classes.put(MyRole.class, "myRole");
        classes.put(PartnerLink.class, "partnerLink");
        classes.put(PartnerLinks.class, "partnerLinks");
        classes.put(PartnerRole.class, "partnerRole");
        classes.put(SerializableLockTypeSupport.class, "serializableLockTypeSupport");
        classes.put(ServerConfiguration.class, "serverConfiguration");
        classes.put(ServerConfigurations.class, "serverConfigurations");
        classes.put(TypeMapping.class, "typeMapping");
        classes.put(XJCConfigs.class, "xjcConfigs");            

        // Same namespace URI as the core package's XmlSchema.
        String ns = "http://www.lorvemex.com/core";
        
        // HashMap iteration order is unspecified, so classes are registered in no fixed order.
        for (Class<?> clazz : classes.keySet()) {
            String names = classes.get(clazz);
            String name = "";
            String typeName = "";
            // The check is > 0, not >= 0, so a string starting with a comma such as ",x" takes the
            // else branch and is used whole. Anything after a second comma is ignored.
            if (names.indexOf(",") > 0) {
                String[] split = names.split(",");
                name = split[0];
                typeName = split[1];
            }
            else {
                typeName = names;
                name = names;
            }

            // Both QNames are built without a prefix.
            classCollection.registerJAXBClass(new QName(ns, name), new QName(ns, typeName), clazz);
        }
    }
}
