/*
 * Checks that a JSON object holds a non-null value under a given key, and names the key in its
 * error message. validate returns false when both the object and the key are null, when the key is
 * absent or maps to JSON null, or when reading the key throws JSONException.
 */
package galnofen.android.impl.validation;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectValidator implements Validator {
    private final JSONObject jsonObject;
    private final String key;

    public JsonObjectValidator(JSONObject jsonObject, String key) {
        this.jsonObject = jsonObject;
        this.key = key;
    }

    @Override
    public boolean validate(){
        if(jsonObject != null ||  key != null){
            try{
                // has() guards get(), which throws for an absent key; isNull catches
                // JSONObject.NULL, which get returns as a non-null sentinel.
                if(jsonObject != null && (!jsonObject.has(key) || jsonObject.get(key) ==null || jsonObject.isNull(key))){
                    return false;
                }
            }
            catch(JSONException ex)
            {
                return false;
            }
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public String getErrorMessage() {
        return new StringBuilder().append("Invalid argument ").append(key).toString();
    }
}
