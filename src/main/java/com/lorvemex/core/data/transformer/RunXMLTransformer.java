/*
 * Runs one transform from the command line on files named by the arguments. After JNDI and package
 * registration it picks the transformer by input file extension: .csv uses the CSV transformer,
 * .txt the flat-file transformer, anything else plain XML. The remaining arguments set parameters
 * before the single transform call.
 */
package com.lorvemex.core.data.transformer;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyAccessFunctions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RunXMLTransformer
{
    public static void main(String[] args) throws Exception
    {
        // The three file paths are required; the data home and parameters are optional.
        if (args.length < 3)
        {
            System.out.println("Usage RunXMLTransformer {xml file} {transform file} {output file} [data home] [param=value]*");
            return;
        }

        System.out.println("Input File:        " + args[0]);
        System.out.println("Transform File:  " + args[1]);
        System.out.println("Output File:     " + args[2]);
        System.out.println();

        // Initialise JNDI
        InMemoryJNDIInitialiser.init();

        // This registers the packages the classes are in so they can be
        // resolved.
        String applicationName = "XMLTransformerTests";
        ApplicationClassLoader.setContextClassLoader();
        ClassLoader classLoader = RunXMLTransformer.class.getClassLoader();
        IPackageDeploymentContext ctx = new CorePackageDeploymentContext(classLoader, applicationName);
        PackageDeployerUtil.registerPackagesAndLinkDynamicEntities(true, false, Thread.currentThread().getContextClassLoader(), ctx);

        InputStream in = new FileInputStream(args[0]);
        InputStream transform = new FileInputStream(args[1]);
        OutputStream out = new FileOutputStream(args[2]);

        // Index of the first argument after the three file paths; the CSV branch may advance it
        // past a delimiter.
        int argIndex = 3;
        IDataTransformer transformer;

        //
        // CSV file transform
        //

        if (args[0].toLowerCase().endsWith(".csv"))
        {
            System.out.println("Using CSV Transformer");

            // The transform file path doubles as the transform's name.
            transformer = new CSV2XMLTransformer(new TransformFromStream(args[1], transform));

            if (args.length > argIndex)
            {
                // For a .csv input the fourth argument, if present, is always taken as the
                // delimiter and only its first character is used, so parameters start at the fifth
                // argument. Example: "; x=1" sets ';' and then parameter x.
                char columnDelimiter = args[argIndex++].charAt(0);
                System.out.println("Set delimiter to: " + columnDelimiter);

                ((CSV2XMLTransformer)transformer).setColumnDelimiter(columnDelimiter);
            }
        }
        else if (args[0].toLowerCase().endsWith(".txt"))
        {
            System.out.println("Using Flat File Transformer");

            // Flat-file inputs take no delimiter, so any fourth argument is read as a parameter.
            transformer = new FlatFileTransformer(new TransformFromStream(args[1], transform));
        }

        //
        // XML transform
        //

        else
        {
            // Create the transformer
            transformer = new DefaultXMLTransformer(new TransformFromStream(args[1], transform));
        }

        // Set parameters
        for (int i = argIndex; i < args.length; i++)
        {
            // An argument without '=' stops the run before any transform happens.
            if (args[i].indexOf("=") == -1)
            {
                System.out.println("Invalid parameter: " + args[i]);
                return;
            }

            // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c".
            String name = args[i].substring(0,args[i].indexOf("="));
            String value = args[i].substring(args[i].indexOf("=") + 1);

            // Check if setting application data home
            if (name.equals("applicationDataHome"))
            {
                // Of the transformers here, only DefaultXMLTransformer declares
                // setApplicationDataHome, so for CSV and .txt inputs this setting is ignored.
                if (PropertyAccessFunctions.hasSetter(transformer, "applicationDataHome", value))
                {
                    System.out.println("Set application data home to: " + value);

                    PropertyAccessFunctions.invokeSetter(transformer, "applicationDataHome", value);
                }
                else
                {
                    System.out.println("Ignoring application data home as transformer doesn't support setting it");
                }
            }
            else
            {
                System.out.println("Set transform parameter: " + name + " to: " + value);

                transformer.setParameter(name, value);
            }
        }

        // Transform
        transformer.transform(in, out);

        // Close the streams
        out.close();
        // The transform stream is closed only after the transform, since the transformer reads it
        // lazily on first use.
        in.close();
        transform.close();

        System.out.println();
        System.out.println("DONE");
    }
}
