/*
 * Integer status codes returned by engine calls, with readable names for logging.
 */
package com.norletra.core;

// Common return codes used within system
public class RetCode
{
	public static final int SUCCESS 		= 0;
	public static final int FAILURE 		= 1;
	public static final int BAD_PARAM		= 2;
	public static final int FILE_NOT_FOUND	= 3;
	
	public static String toString(int retCode)
	{
		String ret;
		// Codes without a case, FILE_NOT_FOUND among them, fall to the default label.
		switch (retCode)
		{
			case SUCCESS:
				ret = "SUCCESS";
				break;
			case FAILURE:
				ret = "FAILURE";
				break;
			case BAD_PARAM:
				ret = "BAD_PARAM";
				break;
			default:
				ret = "UKNOWN";
				break;
		}
		
		return ret;
	}
}
