// Stand-in for the Sunrise (森锐) POS SDK's listener sunrise.wangpos.IRegisterICCardLister; a stand-in interface.
package sunrise.wangpos;

public interface IRegisterICCardLister {
    void ready();
}
