package com.solsalio.Public;

import android.content.Context;
import android.util.Log;

/**
 * Resolves resource ids by name by reflecting on the generated R classes of the context's package.
 */
public class ResourceHelper {

    private Context 							context;
    private static ResourceHelper 	instance 	= null;

    private static Class idClass = null;
    private static Class drawableClass = null;
    private static Class layoutClass = null;
    private static Class animClass = null;
    private static Class styleClass = null;

    /**
     * Get a resource identifier
     *
     * @param resourceType The type of resource identifier (drawable, layout, id, etc.)
     * @param name The name of the resource
     * @return The identifier of the resource
     */
    private int getResourceId(Class resourceType,String name){

        // A null class means the constructor could not load it.
        if (resourceType == null)
        {
            throw new IllegalArgumentException("ResClass is not initialized.");
        }

        // Check that the requested resource is a valid type
        if (resourceType != styleClass && resourceType != drawableClass && resourceType != layoutClass && resourceType != idClass && resourceType != animClass)
        {
            throw new IllegalArgumentException(resourceType.getCanonicalName() + " is not a valid resource type.");
        }
        // If the field is missing or unreadable, the error is logged and -1 is returned.
        int resourceId = -1;
        // Get the identifier
        try {
            // The field is static, so the object passed to getInt is ignored.
            resourceId = resourceType.getField(name).getInt(name);

        } catch (Exception e) {
            e.printStackTrace();
            Log.v(ExchangeConstants.LOG_TAG,e.getMessage());
        }

        return resourceId;
    }

    public static ResourceHelper getInstance(Context c) {
        // The Context from the first call is kept; later calls ignore their argument.
        if (instance == null) instance = new ResourceHelper(c);
        return instance;
    }

    /**
     * Construct a helper class for resource loading
     *
     * @param c The context whose package holds the R classes
     */
    private ResourceHelper(Context c){
        // Init the class
        this.context = c;
        // Loading stops at the first missing R class, so that class and the ones after it stay
        // null.
        try{
            ResourceHelper.drawableClass = Class.forName(context.getPackageName() + ".R$drawable");
            ResourceHelper.layoutClass = Class.forName(context.getPackageName() + ".R$layout");
            ResourceHelper.idClass = Class.forName(context.getPackageName() + ".R$id");
            ResourceHelper.animClass = Class.forName(context.getPackageName() + ".R$anim");
            ResourceHelper.styleClass = Class.forName(context.getPackageName() + ".R$style");
            // Fills eight default icon slots with one placeholder drawable, only when none were
            // set before.
            if (ExchangeConstants.appIcon == null) {
                ExchangeConstants.appIcon = new int[]{
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei"),
                        this.getDrawableId("exchange_zhanwei")
                };
            }
        }catch(ClassNotFoundException ce){
            ce.printStackTrace();
        }
    }

    /**
     * Get the identifier of an animation
     *
     * @param name The name of the resource
     * @return The identifier of the resource
     */
    public int getAnimId(String name)
    {
        return this.getResourceId(ResourceHelper.animClass, name);
    }

    /**
     * Get the identifier of an id resource
     *
     * @param name The name of the resource
     * @return The identifier of the resource
     */
    public int getId(String name)
    {
        return this.getResourceId(ResourceHelper.idClass, name);
    }

    /**
     * Get the identifier of the drawable resource
     *
     * @param name The name of the resource
     * @return The identifier of the resource
     */
    public int getDrawableId(String name)
    {
        return this.getResourceId(ResourceHelper.drawableClass, name);
    }

    /**
     * Get the identifier of the layout resource
     *
     * @param name The name of the resource
     * @return The identifier of the resource
     */
    public int getLayoutId(String name)
    {
        return this.getResourceId(ResourceHelper.layoutClass, name);
    }

    public int getStyleId(String name)
    {
        return this.getResourceId(ResourceHelper.styleClass, name);
    }

}
