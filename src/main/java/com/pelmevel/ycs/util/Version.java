/*
 * Prints each main attribute of a jar's manifest as "key: value", given exactly one argument other
 * than "-h"; anything else prints usage and exits with status 0.
 */
package com.pelmevel.ycs.util;

import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Version {

    public static void main(String[] args) throws Exception {
    	if(args.length==1 && !"-h".equals(args[0])){
    		String JarFileName = args[0];
    		JarFile jFile = new JarFile(JarFileName);
    		Manifest manifest  = jFile.getManifest();
    		// A jar with no manifest falls back to an empty attribute map, so nothing is printed
    		// and no exception is raised.
    		Map mEntry = manifest != null ? manifest.getMainAttributes() : new Manifest().getMainAttributes();
    		for (Iterator itr = mEntry.keySet().iterator(); itr.hasNext();) {
    			Object key = itr.next();
    			Object value = mEntry.get(key);
    			System.out.println(key + ": " + value);
    		}
    	}else{
    		System.out.println("Usage: java com.pelmevel.ycs.util.Version JarFileName");
    		System.out.println("where JarFileName is the name of the jar file with path, e.g. ycs.jar.");
    		System.exit(0);
    	} 	
    }
}
