// Stand-in for jpinyin's PinyinHelper under the obfuscated name a.a.c: hands on to the served jpinyin.
package a.a;

public final class c {

    private c() {
    }

    /** convertToPinyinString(str, separator, format) */
    public static String a(String str, String separator, com.github.stuxuhai.jpinyin.PinyinFormat pinyinFormat) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, pinyinFormat);
    }
}
