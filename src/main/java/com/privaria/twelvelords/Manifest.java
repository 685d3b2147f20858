/*
 * Holds the custom permission name for cloud-to-device messages as a constant.
 */
package com.privaria.twelvelords;

public final class Manifest {
	
	// Define Permission
	
	public static final class permission {    					
			
		//gcm 
		
		public static final String C2D_MESSAGE = "com.privaria.twelvelords.permission.C2D_MESSAGE";
		

	}

}
