package app.tasks;

public final class StringConcat {

    /**
     * len only sets the starting capacity. A wrong value still yields the full joined string.
     */
    public static String concat(int len, String s1, String s2, String s3) {
        return new StringBuilder(len).append(s1).append(s2).append(s3).toString();
    }

}
