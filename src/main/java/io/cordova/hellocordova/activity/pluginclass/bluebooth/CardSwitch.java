/*
 * Picks a BluetoothWriteCard implementation from a box-version number and forwards ID-card reads,
 * SIM reads, writes, resets and disconnects to it. blueConnect must run first. It stores the
 * chosen card in a static field, so every CardSwitch instance works with the last box connected.
 * The other methods take the version number again and call through only when the stored card has
 * the matching class; otherwise they return a default. CloseBlue clears the stored card, so later
 * calls need blueConnect again.
 */
package io.cordova.hellocordova.activity.pluginclass.bluebooth;

import android.content.Context;

import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.interfac.imp.KT8000WriteCard;
import io.cordova.hellocordova.interfac.imp.KaerWriteCard;
import io.cordova.hellocordova.interfac.imp.SRWriteCard;
import io.cordova.hellocordova.interfac.imp.STWriteCard;
import io.cordova.hellocordova.interfac.imp.SYDWriteCard;

/**
 * 各种写卡器请求
 */
public class CardSwitch {
    /**
     * Context handed to each card implementation created here.
     */
    private Context context;

    public CardSwitch(Context context) {
        this.context = context;
    }

    /**
     * Static: shared by all CardSwitch instances and replaced by each successful blueConnect or by
     * writeSwitch with type 0.
     */
    private static BluetoothWriteCard writeCard;

    /**
     * 连接蓝牙盒子
     * @param BoxVersion  盒子版本   1 KaerWriteCard   2 KT8000WriteCard   4 SRWriteCard   5 STWriteCard   其他 SYDWriteCard
     */
    public int blueConnect(int BoxVersion, BluetoothClient bluetoothClient, String BoxId) {
        // A null bluetoothClient returns -1 and leaves any earlier card in place. Any version
        // other than 1, 2, 4 or 5, such as 0 or 3, selects SYDWriteCard, and the result is that
        // card's connect return value.
        int reslut = -1;
        if (bluetoothClient != null) {
            if (BoxVersion == 1) {
                writeCard = new KaerWriteCard(context);
            } else if (BoxVersion == 2) {
                writeCard = new KT8000WriteCard(context);
            } else if (BoxVersion == 4) {
                writeCard = new SRWriteCard(context);
            } else if (BoxVersion == 5) {
                writeCard = new STWriteCard(context);
            } else {
                writeCard = new SYDWriteCard(context);
            }
            reslut = writeCard.connect(bluetoothClient, BoxId);
        }
        return reslut;
    }

    /**
     * 读取身份证信息
     */
    public Object readIDCard(int type) {
        // Type 0 is the only value matched to SYDWriteCard. So after blueConnect(3, ...), which
        // stores a SYDWriteCard, readIDCard(3) reaches no branch and returns null. A mismatched
        // type or a missing card also returns null.
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                return writeCard.readIDCard();
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                return writeCard.readIDCard();
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                return writeCard.readIDCard();
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                return writeCard.readIDCard();
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                return writeCard.readIDCard();
            }
        }
        return null;
    }

    /**
     * 写卡
     * @param type  盒子版本
     */
    public int writeSwitch(int type, String param, String Type) {
        // A matching type and card class write through the branch. Every other case falls through
        // to the final call, which writes on whatever card is stored. For type 0 that is a new
        // SYDWriteCard created here, replacing the stored card without going through blueConnect.
        // For example, writeSwitch(3, ...) after blueConnect(1, ...) writes on the KaerWriteCard.
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                return writeCard.wirte(param, Type);
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                return writeCard.wirte(param, Type);
            }
        } else if (type == 0) {
            writeCard = new SYDWriteCard(context);
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                return writeCard.wirte(param, Type);
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                return writeCard.wirte(param, Type);
            }
        }
        return writeCard.wirte(param, Type);
    }

    /**
     * 读卡 得到IMSI
     */
    public String readSwitch(int type) {
        // Stays null when the type does not match the stored card's class or no card is stored.
        String result = null;
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                result = writeCard.read();
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                result = writeCard.read();
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                result = writeCard.read();
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                result = writeCard.read();
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                result = writeCard.read();
            }
        }
        return result;
    }
    /**
     * 读卡 获取ICCID
     */
    public String readICCID(int type) {
        String result = null;
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                result = writeCard.readSimICCID();
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                result = writeCard.readSimICCID();
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                result = writeCard.readSimICCID();
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                result = writeCard.readSimICCID();
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                result = writeCard.readSimICCID();
            }
        }
        return result;
    }
    /**
     * 读卡 获取IMSI
     */
    public String readIMSI(int type,String ICCID) {
        // Unlike readICCID, which defaults to null, the no-match default here is the string "-1".
        String result = "-1";
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                result = writeCard.readSimIMSI(ICCID);
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                result = writeCard.readSimIMSI(ICCID);
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                result = writeCard.readSimIMSI(ICCID);
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                result = writeCard.readSimIMSI(ICCID);
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                result = writeCard.readSimIMSI(ICCID);
            }
        }
        return result;
    }

    /**
     * 重置卡
     */
    public String resetCardSwitch(int type, String certifiedId) {
        // The no-match default is the empty string.
        String isReset = "";
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                isReset = writeCard.resetCard(certifiedId);
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                isReset = writeCard.resetCard(certifiedId);
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                isReset = writeCard.resetCard(certifiedId);
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                isReset = writeCard.resetCard(certifiedId);
            }
        } else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                isReset = writeCard.resetCard(certifiedId);
            }
        }

        return isReset;
    }
    /**
     * 销毁蓝牙盒子
     */

    public void CloseBlue(int type) {
        // Only a card whose class matches type is closed, but the reference is cleared below for
        // any type, even when no closeBlue call was made.
        if (type == 1) {
            if (writeCard != null && writeCard instanceof KaerWriteCard) {
                writeCard.closeBlue();
            }
        } else if (type == 2) {
            if (writeCard != null && writeCard instanceof KT8000WriteCard) {
                writeCard.closeBlue();
            }
        } else if (type == 0) {
            if (writeCard != null && writeCard instanceof SYDWriteCard) {
                writeCard.closeBlue();
            }
        } else if (type == 4) {
            if (writeCard != null && writeCard instanceof SRWriteCard) {
                writeCard.closeBlue();
            }
        }else if (type == 5) {
            if (writeCard != null && writeCard instanceof STWriteCard) {
                writeCard.closeBlue();
            }
        }
        writeCard = null;
    }
}
