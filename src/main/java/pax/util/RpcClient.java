/*
 * Lazily creates one shared client whose constructor opens a native RPC channel through OsPaxApi
 * and throws p on any nonzero return code. setModuleEnabled records, per module type, whether a
 * caller object of that type is in use, then recomputes the static idle flag from the whole table.
 * The channel is closed only from finalize, and only when idle is set and the channel is open.
 * getInstance is synchronized, so concurrent first calls build a single instance.
 */
package pax.util;

import android.util.Log;

import com.pax.api.PiccManager;
import com.pax.api.c;
import com.pax.api.e;
import com.pax.api.g;
import com.pax.api.i;
import com.pax.api.k;
import com.pax.api.m;
import com.pax.api.o;
import com.pax.api.p;
import com.pax.api.r;

public class RpcClient {
    private static boolean idle = false;    // rpc close flag
    private boolean opened = false;
    private static RpcClient inst = null;
    /**
     * Indexed by RpcModule ordinal, so every ordinal used below must stay under 12 or
     * setModuleEnabled throws ArrayIndexOutOfBoundsException.
     */
    private static boolean[] modules = new boolean[12]; // module state: true is opened

    public final Object obj = new Object();

    private RpcClient() throws p {
        openRpc();
    }

    /**
     * If the constructor throws, inst stays null, so a later call tries to open the channel again.
     */
    public static synchronized RpcClient getInstance() throws p {
        if (inst == null) {
            inst = new RpcClient();
        }

        return inst;
    }

    private void closeRpc() {
        if (opened) {
            System.out.println("RpcClient close rpc");
            opened = false;
            OsPaxApi.close_rpc();
        }
    }

    /**
     * Checks obj against the module types in order and updates only the first match. An object of
     * none of these types changes no slot but still re-evaluates idle.
     */
    public static void setModuleEnabled(Object obj, boolean enabled) {
        if (obj instanceof c) {
            modules[RpcModule.baseSystem.ordinal()] = enabled;
        } else if (obj instanceof e) {
            modules[RpcModule.computing.ordinal()] = enabled;
        } else if (obj instanceof g) {
            modules[RpcModule.fileOperate.ordinal()] = enabled;
        } else if (obj instanceof i) {
            modules[RpcModule.icc.ordinal()] = enabled;
        } else if (obj instanceof k) {
            modules[RpcModule.magic.ordinal()] = enabled;
        } else if (obj instanceof m) {
            modules[RpcModule.ped.ordinal()] = enabled;
        } else if (obj instanceof PiccManager) {
            modules[RpcModule.picc.ordinal()] = enabled;
        } else if (obj instanceof o) {
            modules[RpcModule.port.ordinal()] = enabled;
        } else if (obj instanceof r) {
            modules[RpcModule.printer.ordinal()] = enabled;
        }

        // idle ends true only when every slot is false. The first true slot sets it false and
        // stops the scan; for example, enabling then disabling the printer leaves all slots false
        // and idle true.
        for (boolean module : modules) {
            if (module) {
                idle = false;
                break;
            } else {
                idle = true;
            }
        }
    }

    /**
     * Returns true only when the code is 0. The two known codes get their own message, and an
     * unknown code reuses the connect message, with the actual code kept in the log line.
     */
    private boolean openRpc() throws p {
        int ret;

        System.out.println("RpcClient open rpc");
        ret = OsPaxApi.open_rpc();
        if (ret == 0) {
            System.out.println("RpcClient open rpc success!");
            opened = true;
            return opened;
        } else if (ret == -2147479552 /**ERROR_DATA_INITED*/) {
            opened = false;
            Log.e("RpcClient", "open rpc failure:ERROR_DATA_INITED," + ret);
            throw new p("ERROR_DATA_INITED");
        } else if (ret == -2147418112 /**ERROR_DATA_CONNECT*/) {
            opened = false;
            Log.e("RpcClient", "open rpc failure:ERROR_DATA_CONNECT," + ret);
            throw new p("ERROR_DATA_CONNECT");
        } else {
            // other ret
            opened = false;
            Log.e("RpcClient", "open rpc failure:other," + ret);
            throw new p("ERROR_DATA_CONNECT");
        }
    }

    /**
     * Closes the channel and clears inst only when idle and opened are both true; otherwise it
     * does nothing, including skipping super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        if (idle && opened) {
            closeRpc();
            inst = null;
            System.out.println("RpcClient finalize()");
            super.finalize();
        }
    }
}
