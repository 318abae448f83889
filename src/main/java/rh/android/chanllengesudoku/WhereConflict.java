package rh.android.chanllengesudoku;

/**
 * 发生冲突的时候
 * 
 */
public class WhereConflict {

	/**
	 * 横向坐标
	 */
	public int pointX=0;

	/**
	 * 竖向坐标
	 */
	public int pointY=0;

	/**
	 * 该点是否发生了错误
	 */
	boolean isError=false;

	/**
	 * 是否拥有连接点
	 */
	boolean needConnect=false;
	
	/**
	 * 该点所代表的数独盘面
	 */
	public int itemize=0;

	/**
	 * 构造函数，用来初始化内部变量
	 * @param x
	 * @param y
	 * @param isError
	 * @param needConnect
	 * @param num
	 */
	public WhereConflict(int x, int y,boolean isError,boolean needConnect,int num) {
		
		// The fields are stored exactly as given; nothing here checks them.
		this.pointX=x;
		this.pointY=y;
		this.isError=isError;
		this.needConnect=needConnect;
		this.itemize=num;
	}

}
