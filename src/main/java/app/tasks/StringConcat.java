package app.tasks;

public final class StringConcat {

    /**
     * capacity only sizes the builder at the start. A wrong value still yields the full joined
     * string.
     */
    public static String concat(int capacity, String s1, String s2, String s3) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).toString();
    }

}
