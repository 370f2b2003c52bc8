/*
 * Keeps the app's settings in a private SharedPreferences store: the selected cardholder and the
 * last loaded cardholders as JSON text, the artwork choice, the analytics flag, and cached asset
 * path lists per artwork type. The store is opened in a field initializer through
 * AppContext.get(), so the first User.get() must come after the application's onCreate. Each new
 * User clears the cached asset lists, so the first path lookup per type rescans the assets.
 */
package edu.alvafen.digitalmembercard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import edu.alvafen.digitalmembercard.entity.Cardholder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User
{
	/**
	 * Created on the first get() call and then reused.
	 */
	private static User _user = null;
	
	private SharedPreferences _settingsStore = AppContext.get().getSharedPreferences("com.devbridge.aic_digitalmembercard.User", Context.MODE_PRIVATE);
	
	
	public User()
	{
		// Drop cached artwork path lists so they are rebuilt from the assets
		_settingsStore
			.edit()
			.remove("assets_" + "classic")
			.remove("assets_" + "exhibition")
			.commit();
	}
	
	
	public static User get()
	{
		if (_user == null)
		{
			_user = new User();
		}
		
		return _user;
	}
	
	
	public void setSelectedCardholder(Cardholder iCardholder)
	{
		_settingsStore
			.edit()
			.putString("selectedCardholder", iCardholder.toJSON())
			.commit();
	}
	
	
	/**
	 * Returns null when nothing is stored; otherwise it builds a new Cardholder from the stored
	 * JSON on every call.
	 */
	public Cardholder getSelectedCardholder()
	{
		return (_settingsStore.contains("selectedCardholder") ? (new Cardholder(_settingsStore.getString("selectedCardholder", null))) : (null));
	}
	
	
	/**
	 * Each cardholder's JSON text is parsed into a JSONObject and added to an array; if any step
	 * throws, the "{}" initial value is what gets stored.
	 */
	public void setLastLoadedCardhodlers(List<Cardholder> iCardholders)
	{
		String cardholdersJSONArrayString = "{}";
		
		try
		{
			JSONArray cardholdersJSONArray = new JSONArray();
			
			for (Cardholder cardholder : iCardholders)
			{
				JSONObject cardholderJSON = new JSONObject(cardholder.toJSON());
				
				cardholdersJSONArray.put(cardholderJSON);
			}
			
			cardholdersJSONArrayString = cardholdersJSONArray.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		_settingsStore
			.edit()
			.putString("lastLoadedCardholders", cardholdersJSONArrayString)
			.commit();
	}
	
	
	/**
	 * Returns an empty list when the key is absent; if parsing fails partway, the cardholders read
	 * before the failure are still returned.
	 */
	public List<Cardholder> getLastLoadedCardhodlers()
	{
		List<Cardholder> result = new ArrayList<Cardholder>();
		
		try
		{
			if (_settingsStore.contains("lastLoadedCardholders"))
			{
				String cardholderJSONArrayString = _settingsStore.getString("lastLoadedCardholders", "{}");
				
				JSONArray cardholdersJSONArray = new JSONArray(cardholderJSONArrayString);
				
				for (int i = 0; i < cardholdersJSONArray.length(); i++)
				{
					JSONObject cardholderJSON = cardholdersJSONArray.getJSONObject(i);
				
					result.add(new Cardholder(cardholderJSON.toString()));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public boolean isClassicArtworkSelected()
	{
		// Defaults to true, so classic artwork counts as selected until set otherwise.
		return _settingsStore.getBoolean("isClassicArtworkSelected", true);
	}
	
	
	public void setClassicArtworkSelected(boolean iSelected)
	{
		_settingsStore
			.edit()
			.putBoolean("isClassicArtworkSelected", iSelected)
			.commit();
	}
	
	
	/**
	 * For iType "classic" it reads key "assets_classic"; if absent it lists assets under
	 * "artwork/classic", keeps names containing ".png" in any letter case, so "A.PNG" gives
	 * "artwork/classic/A.PNG", and caches the list.
	 */
	@SuppressLint("DefaultLocale")
	public List<String> getArtworkImagePaths(String iType)
	{
		List<String> result = new ArrayList<String>();
		
		try
		{
			if (_settingsStore.contains("assets_" + iType))
			{
				JSONArray pathsArray = new JSONArray(_settingsStore.getString("assets_" + iType, "{}"));
				
				for (int i = 0; i < pathsArray.length(); i++)
				{
					result.add(pathsArray.getString(i));
				}
			}
			else
			{
				String[] fileNames = AppContext.get().getResources().getAssets().list("artwork/" + iType);
				
				JSONArray pathsArray = new JSONArray();
				for (String fileName : fileNames)
				{
					if (fileName.toLowerCase().contains(".png"))
					{
						String path = "artwork/" + iType + "/" + fileName;
						
						result.add(path);
						pathsArray.put(path);
					}
				}
				
				// The cache is written only after the whole scan succeeds; if listing throws,
				// nothing is stored.
				_settingsStore
					.edit()
					.putString("assets_" + iType, pathsArray.toString())
					.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public boolean getAnalyticsEnabled()
	{
		return _settingsStore.getBoolean("analyticsEnabled", true);
	}
	
	
	/**
	 * Only persists the flag; AppContext.setAnalyticsEnabled is what changes an already created
	 * tracker.
	 */
	public void setAnalyticsEnabled(boolean iIsEnabled)
	{
		_settingsStore
			.edit()
			.putBoolean("analyticsEnabled", iIsEnabled)
			.commit();
	}
}
