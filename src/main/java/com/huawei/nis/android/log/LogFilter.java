package com.huawei.nis.android.log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Log过滤器,用于过滤不需要的日志。
 */
public abstract class LogFilter {
	/**
	 * 用于是哟支持写日志
	 * @param level 日志等级
	 * @param logTag 日志标签
	 * @param content 日志内容
	 * @return 过滤结果
	 */
	public abstract boolean filter(Log.LEVEL level, String logTag, String content);
	
	/**
	 * Log过滤器,用于过滤不需要的日志。
	 */
	public static class LevelFilter extends LogFilter {
		public Log.LEVEL level = null;
		
		/**
		 * 构造方法
		 * @param level 日志等级
		 */
		public LevelFilter(Log.LEVEL level) {
			if(level == null)
			{
				throw new InvalidParameterException("日志等级为空.");
			}
			
			this.level = level;
		}
		
		/**
		 * 用于是哟支持写日志
		 * @param level 日志等级
		 * @param logTag 日志标签
		 * @param content 日志内容
		 * @return 过滤结果
		 */
		@Override
		public boolean filter(Log.LEVEL level, String logTag, String content) {
			// Entries strictly below the configured level are dropped; the configured level itself
			// is kept.
			if(level.getLevel() < this.level.getLevel()) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	/**
	 * Log过滤器,用于过滤不需要的日志。
	 */
	public static class ContentFilter extends LogFilter {
		public String msg = null;
		
		/**
		 * 构造方法
		 * @param msg 过滤关键字
		 */
		public ContentFilter(String msg) {
			this.msg = msg;
		}
		
		/**
		 * 用于是哟支持写日志
		 * @param level 日志等级
		 * @param logTag 日志标签
		 * @param content 日志内容
		 * @return 过滤结果
		 */
		@Override
		public boolean filter(Log.LEVEL level, String logTag, String content) {
			// Entries with no level, tag or content are always dropped, before the keyword is
			// checked.
			if(level == null || Utils.isEmpty(logTag) || Utils.isEmpty(content)) {
				return true;
			}
			
			// An empty keyword keeps every entry that has a level, tag and content.
			if(Utils.isEmpty(msg))
			{
				return false;
			}
			
			// Case-sensitive substring match against both tag and content.
			if(logTag.contains(msg) || content.contains(msg)) {
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Log过滤器,用于过滤不需要的日志。
	 */
	public static class TagFilter extends LogFilter {
		public String tag = null;
		
		/**
		 * 构造方法
		 * @param tag 需要过滤的标签
		 */
		public TagFilter(String tag) {
			this.tag = tag;
		}
		
		/**
		 * 用于是哟支持写日志
		 * @param level 日志等级
		 * @param logTag 日志标签
		 * @param content 日志内容
		 * @return 过滤结果
		 */
		@Override
		public boolean filter(Log.LEVEL level, String logTag, String content) {
			// An empty tag keeps everything; otherwise only an exact, case-sensitive tag match is
			// kept.
			if(Utils.isEmpty(tag))
			{
				return false;
			}
			
			if(tag.equals(logTag)) {
				return false;
			}
			else {
				return true;
			}
		}
	}
	
	/**日志标签与日志等级构成的元组*/
	public static class TagLevel {
		public String Tag = null;
		public Log.LEVEL Level = null;
		
		/**
		 * 构造方法
		 * @param tag 需要过滤的标签
		 * @param level 日志等级
		 */
		public TagLevel(String tag, Log.LEVEL level) {
			this.Tag = tag;
			this.Level = level;
		}
	}
	
	
	/**
	 * Log过滤器,用于过滤不需要的日志。
	 * 过滤器可以添加多个，配置的格式为如下：
	 * 标签，日志等级;标签，日志等级;标签，日志等级.......
	 */
	public static class TagLevelFilter extends LogFilter {
		public List<LogFilter.TagLevel> items = new ArrayList<LogFilter.TagLevel>();
		
		/**
		 * 构造方法
		 * 配置的格式为如下：
		 * 标签，日志等级;标签，日志等级;标签，日志等级.......
		 * @param config 配置字符串
		 */
		public TagLevelFilter(String config){
			String[] datas = null;
			String[] tmp = null;
			Log.LEVEL level = null;
			LogFilter.TagLevel item = null;
			
			if(Utils.isEmpty(config))
			{
				throw new InvalidParameterException("TagLevelFilter构造函数的参数为空.");
			}
			
			// Example: "Net,INFO;Db,WARN" gives two items. A trailing ";" is ignored by split, but
			// an empty middle entry fails the two-field check.
			datas = config.split(";");
			for(String str : datas)
			{
				tmp = str.split(",");
				if(tmp.length != 2) {
					throw new InvalidParameterException("配置的标签级别中的字符串不对.");
				}
				
				try{
					// valueOf needs the exact enum constant name, so "info" fails where "INFO"
					// works.
					level = Log.LEVEL.valueOf(tmp[1]);
					item = new LogFilter.TagLevel(tmp[0], level);
					this.items.add(item);
				}catch(Exception e) {
					throw new InvalidParameterException("配置的标签级别中的级别字符串不对.");
				}
			}
		}
		
		/**
		 * 用于是哟支持写日志
		 * @param level 日志等级
		 * @param logTag 日志标签
		 * @param content 日志内容
		 * @return 过滤结果
		 */
		@Override
		public boolean filter(Log.LEVEL level, String logTag, String content) {
			for(LogFilter.TagLevel item : this.items)
			{
				if(!Utils.isEmpty(item.Tag)) {
					// Tags match case-insensitively as substrings, and the first matching item
					// whose level is above the entry's level drops it.
					if(logTag.toLowerCase().contains(item.Tag.toLowerCase()) == true && level.getLevel() < item.Level.getLevel()) {
						return true;
					}
				}
			}
			
			return false;
		}
	}
}
