// Stand-in for jpinyin's PinyinFormat under the obfuscated name a.a.b: hands on to the served jpinyin.
package a.a;

public final class b {

    /** WITHOUT_TONE */
    public static final com.github.stuxuhai.jpinyin.PinyinFormat b =
            com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE;

    private b() {
    }
}
