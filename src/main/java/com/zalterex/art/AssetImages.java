package com.zalterex.art;

import java.util.ArrayList;

public class AssetImages {
	
	private static String assetPrefix = "assets://";
	/**
	 * ViewImageActivity reads this flag before sharing or saving. It stays false until other code
	 * sets it.
	 */
	static public boolean permissionGranted = false;

	public static ArrayList<String> getNewNailPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=60;i++){
			
			String asset = "newnail/"+i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}
	
	public static ArrayList<String> getAbstractPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=26;i++){
			
			String asset = "abstract/"+"a"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}

	public static ArrayList<String> getCartoonPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=44;i++){
			
			String asset = "cartoon/"+"c"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}

	
	public static ArrayList<String> getFloralPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=30;i++){
			
			String asset = "floral/"+"f"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}
	
	
	public static ArrayList<String> getGlitterPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=30;i++){
			
			String asset = "gliter/"+"g"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}
	
	
	public static ArrayList<String> getFrenchPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=30;i++){
			
			String asset = "french/"+"f"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}
	
	public static ArrayList<String> getGlishPaths() {
		
		ArrayList<String> assetList = new ArrayList<String>();
		
		for(int i=1;i<=27;i++){
			
			String asset = "glish/"+"g"+ i+".jpg";
			assetList.add(assetPrefix + asset);
		}
		
        return assetList;
	}
	
	
}
