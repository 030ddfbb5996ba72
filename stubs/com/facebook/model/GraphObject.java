// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
// A GraphObject is a proxy over a JSON object: getXxx() reads the property "xxx".
package com.facebook.model;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public interface GraphObject {

	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	JSONObject getInnerJSONObject();

	final class Factory {
		public static <T extends GraphObject> T create(final JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("cast")) {
						return create(json, (Class<? extends GraphObject>) args[0]);
					} else if (name.equals("getInnerJSONObject")) {
						return json;
					} else if (name.startsWith("get")) {
						// getFirstName reads "firstname" here; the SDK reads "first_name".
						return json.opt(name.substring(3).toLowerCase());
					} else if (name.equals("equals")) {
						return proxy == args[0];
					} else if (name.equals("hashCode")) {
						return json.hashCode();
					}
					return json.toString();
				}
			}));
		}
	}
}
