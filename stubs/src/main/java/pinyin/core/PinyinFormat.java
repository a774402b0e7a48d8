// Stand-in for jpinyin's PinyinFormat under the package name pinyin.core: hands on to the served jpinyin.
package pinyin.core;

public final class PinyinFormat {

    /** The format without tone marks, as the callers use it for sort letters. */
    public static final com.github.stuxuhai.jpinyin.PinyinFormat format =
            com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE;

    private PinyinFormat() {
    }
}
