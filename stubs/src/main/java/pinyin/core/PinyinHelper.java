// Stand-in for jpinyin's PinyinHelper under the package name pinyin.core: hands on to the served jpinyin.
package pinyin.core;

public final class PinyinHelper {

    private PinyinHelper() {
    }

    public static String toPinyinString(String str, String separator,
            com.github.stuxuhai.jpinyin.PinyinFormat pinyinFormat) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, pinyinFormat);
    }
}
