package app.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

/**
 * A wrapper around `Type` that gives more type safety to it and makes it easier to work with,
 * especially since its `equals` and `hashCode` methods are overridden based on the contained value.
 */
public class TypeToken<T> {
	public final Type runtimeType;
	public final Class<? super T> rawType;
	public final int hash;

	/** Create a TypeToken from runtime generic information. */
	@SuppressWarnings("unchecked")
	public TypeToken() {
		// Needs an anonymous subclass such as new TypeToken<List<String>>() {}; otherwise the
		// superclass carries no type argument and construction fails.
		Type superclass = getClass().getGenericSuperclass();
		if (superclass instanceof Class<?>) {
			throw new RuntimeException("Missing type parameter.");
		}
		Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		this.runtimeType = $Gson$Types.canonicalize(type);
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
		// Computed once; every field is final, so hashCode stays stable in hash-based collections.
		this.hash = runtimeType.hashCode();
	}

	public TypeToken(Type type) {
		// A null type throws NullPointerException here.
		this.runtimeType = $Gson$Types.canonicalize(Objects.requireNonNull(type));
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
		this.hash = this.runtimeType.hashCode();
	}

	@Override public final boolean equals(Object other) {
		return other instanceof TypeToken && $Gson$Types.equals(runtimeType, ((TypeToken<?>) other).runtimeType);
	}

	@Override public final int hashCode() {
		return hash;
	}

	@Override public final String toString() {
		return $Gson$Types.typeToString(runtimeType);
	}
}
