/*
 * Describes a named field plus a set of annotations keyed by annotation type, created with of when
 * there are no annotations or through DescriptorBuilder. The builder gathers annotations into a
 * mutable map, and build copies it into an unmodifiable map, so later addProperty calls do not
 * change descriptors already built. Equality and hash code combine the name with the annotation
 * map.
 */
package data.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    public static DescriptorBuilder builder(String str) {
        return new DescriptorBuilder(str);
    }

    public static FieldDescriptor of(String str) {
        return new FieldDescriptor(str, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when no annotation of that type was added; the unchecked cast holds because
     * addProperty keys each annotation by its own annotationType.
     */
    public <T extends Annotation> T getProperty(Class<T> cls) {
        return (T) this.properties.get(cls);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof FieldDescriptor)) {
                return false;
            }
            FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
            // Two descriptors with the same name but different annotations are not equal.
            if (!(this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    public String toString() {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    private FieldDescriptor(String str, Map<Class<?>, Object> map) {
        this.name = str;
        this.properties = map;
    }

    public static final class DescriptorBuilder {
        /**
         * Stays null until the first addProperty, so a builder that adds nothing yields the empty
         * map.
         */
        private Map<Class<?>, Object> properties = null;
        private final String name;

        DescriptorBuilder(String str) {
            this.name = str;
        }

        public FieldDescriptor build() {
            Map map;
            String str = this.name;
            if (this.properties == null) {
                map = Collections.emptyMap();
            } else {
                map = Collections.unmodifiableMap(new HashMap(this.properties));
            }
            return new FieldDescriptor(str, map);
        }

        public <T extends Annotation> DescriptorBuilder addProperty(T annotation) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            // Adding a second annotation of the same type replaces the first.
            this.properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
