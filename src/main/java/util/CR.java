/*
 * Scrambles a byte array in place by XORing it with three byte tables of lengths 79, 83 and 89.
 * setSalt fills the tables from a salt and the three constructor keys, and it must run before
 * calculate. Running calculate again with the same salt and keys restores the original bytes,
 * since XOR undoes itself. hash is a separate rolling hash over a byte array.
 */
package util;

public class CR
{
	private static final int kL1 = 79;
	private static final int kL2 = 83;
	private static final int kL3 = 89;
	
	private final int kKey1;
	private final int kKey2;
	private final int kKey3;
	
	private final byte[] line1;
	private final byte[] line2;
	private final byte[] line3;

	public CR(int k1, int k2, int k3)
	{
		kKey1=k1;
        kKey2=k2;
        kKey3=k3;
        line1=new byte[kL1];
        line2=new byte[kL2];
        line3=new byte[kL3];
	}

	// Rotates val left by (rot & 0x1F) bits
	private static int rotate(int rot, int val)
	{
		int r1=rot&0x1F;
		int left=val<<r1;
		int r2=32-r1;
		// The right shift is arithmetic, so the switch masks off the copied sign bits and keeps
		// only the r1 bits that wrap around. Example: rot 4 with val 0x80000001 gives left 0x10
		// and right 0xFFFFFFF8, masked to 0x8, so the result is 0x18. When r1 is 0, r2 is 32, Java
		// shifts by 32 mod 32 = 0, and left|right returns val unchanged.
		int right=val>>r2;
        switch(r2) 
        {
            case 1:
                right&=0x7FFFFFFF;
                break;
            case 2:
                right&=0x3FFFFFFF;
                break;
            case 3:
                right&=0x1FFFFFFF;
                break;
            case 4:
                right&=0x0FFFFFFF;
                break;
            case 5:
                right&=0x07FFFFFF;
                break;
            case 6:
                right&=0x03FFFFFF;
                break;
            case 7:
                right&=0x01FFFFFF;
                break;
            case 8:
                right&=0x00FFFFFF;
                break;
            case 9:
                right&=0x007FFFFF;
                break;
            case 10:
                right&=0x003FFFFF;
                break;
            case 11:
                right&=0x001FFFFF;
                break;
            case 12:
                right&=0x000FFFFF;
                break;
            case 13:
                right&=0x0007FFFF;
                break;
            case 14:
                right&=0x0003FFFF;
                break;
            case 15:
                right&=0x0001FFFF;
                break;
            case 16:
                right&=0x0000FFFF;
                break;
            case 17:
                right&=0x00007FFF;
                break;
            case 18:
                right&=0x00003FFF;
                break;
            case 19:
                right&=0x00001FFF;
                break;
            case 20:
                right&=0x00000FFF;
                break;
            case 21:
                right&=0x000007FF;
                break;
            case 22:
                right&=0x000003FF;
                break;
            case 23:
                right&=0x000001FF;
                break;
            case 24:
                right&=0x000000FF;
                break;
            case 25:
                right&=0x0000007F;
                break;
            case 26:
                right&=0x0000003F;
                break;
            case 27:
                right&=0x0000001F;
                break;
            case 28:
                right&=0x0000000F;
                break;
            case 29:
                right&=0x00000007;
                break;
            case 30:
                right&=0x00000003;
                break;
            case 31:
                right&=0x00000001;
        }
        return left|right;
    }

	public static int hash(byte[] info)
	{
        int base = 0;
        for(int i=0;i<info.length;i++)
        {
        	int x=info[i]&0xFF;
        	// Each step rotates the running value left by four bits and XORs in the next unsigned
        	// byte; for {1,2} the value goes to 1, then to 0x10^2 = 18.
        	base=rotate(0x4,base)^x;
        }
        return base;
    }

	private static void prepare(byte[] line, int salt, int key)
	{
        int size=line.length;
        for (int i=0;i<size;i++) 
        {
        	// Each byte depends on the index, the table length, the salt and the key; the
        	// arithmetic wraps in 32 bits and only the low eight bits are kept.
        	int first=rotate(i,salt+size)+i;
        	int second=rotate(first,key+i)+size;
        	line[i]=(byte)(first^second^salt^key);
        }
    }

	public void setSalt(int salt)
	{
		prepare(line1,salt,kKey1);
		prepare(line2,salt,kKey2);
		prepare(line3,salt,kKey3);
	}
	
	public void calculate(byte[] data)
	{
		int size=data.length;
		for(int i=0;i<size;i++)
		{
			byte val=data[i];
			// The three lengths share no factor, so the combined pattern of the tables repeats
			// only every 79*83*89 = 583573 bytes.
			data[i]=(byte) (val^line1[i%kL1]^line2[i%kL2]^line3[i%kL3]);
		}
	}
	
}
