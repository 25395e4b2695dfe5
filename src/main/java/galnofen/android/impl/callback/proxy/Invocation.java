/*
 * Records one intercepted call (id, interface, reflected method, arguments) so it can be buffered
 * and later applied to any object. Equality and hashing use only the id and interface, not the
 * method or arguments.
 */
package galnofen.android.impl.callback.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import galnofen.android.Callback;

public class Invocation {

	public final String id;

	public final Method method;

	public final Object[] args;

	public final Class<? extends Callback> callbackClass;

	public Invocation(String id, Class<? extends Callback> callbackClass,
			Method method, Object[] args) {
		super();
		this.id = id;
		this.method = method;
		this.args = args;
		this.callbackClass = callbackClass;
	}

	public Object apply(Object obj) throws InvocationTargetException,
			IllegalAccessException {
		// Reflection wraps an exception thrown by the target in InvocationTargetException; a
		// target lacking the method gives IllegalArgumentException.
		return method.invoke(obj, args);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Invocation that = (Invocation) o;

		// Two records with the same id and interface are equal even when their methods or
		// arguments differ.
		if (callbackClass != null ? !callbackClass.equals(that.callbackClass)
				: that.callbackClass != null)
			return false;
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = callbackClass != null ? callbackClass.hashCode() : 0;
		// Uses the usual 31-multiplier combination of the same two fields that equals compares.
		result = 31 * result + (id != null ? id.hashCode() : 0);
		return result;
	}
}
