/*
 * Builds the shared map of code helpers on the first request and returns that same map on later
 * calls.
 */
package net.cyretia.editor.project.helper;

import java.util.HashMap;

/**
 * The <code>XCodeHelpers</code> is a service that returns the referenced code helper objects
 */
public class XCodeHelpers 
{
	private static HashMap<String, CodeHelper> helpers;
	
	private XCodeHelpers()
	{
	}
	
	public static HashMap getCodeHelpers()
	{
		if ( helpers == null )
		{
			helpers = new HashMap<String, CodeHelper>();
			register( helpers );
		}
		
		return helpers;
	}
	
	/**
	 * Each helper's static register adds one instance under its own class name as the key.
	 */
	public static void register( HashMap<String, CodeHelper> resources )
	{
		ForCodeHelper.register( resources );
		PageCodeHelper.register( resources );
		MemberReferenceCodeHelper.register( resources );
		NavCodeHelper.register( resources );
	}
}
